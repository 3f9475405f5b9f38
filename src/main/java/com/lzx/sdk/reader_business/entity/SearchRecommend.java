/*
 * Plain holder of a suggestion's text and its int kind, each read and written through a getter and
 * a setter.
 */
package com.lzx.sdk.reader_business.entity;

/** A suggested search of the search page. */
public class SearchRecommend {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
