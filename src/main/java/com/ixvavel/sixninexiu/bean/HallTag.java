/*
 * Channel tag held in two public fields that are read and written directly without accessors.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * @Description: 首页频道标签
 */
public class HallTag {

    public int tagId;
    public String tagName;
}
