/*
 * Holds one cache record: a name (the gift id in the store) and its download URL.
 */
package com.ixvavel.sixninexiu.common.util.svga.cache;

/**
 * 缓存记录。
 */
public class CacheRecord {
    public String name;
    public String url;

    public CacheRecord() {
    }

    public CacheRecord(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
