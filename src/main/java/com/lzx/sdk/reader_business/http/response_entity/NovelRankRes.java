/*
 * Server reply whose data is a plain list of Novel entries, on top of the common ResponseFormat
 * fields. data stays null until it is set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.entity.Novel;
import java.util.List;

/** A list of novels (a rank, a search result). */
public class NovelRankRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private List<Novel> data;

    public List<Novel> getData() {
        return data;
    }

    public void setData(List<Novel> data) {
        this.data = data;
    }
}
