/*
 * Server reply for one page of a category's novels. On top of the common ResponseFormat fields it
 * carries data, whose nested DataBean holds the total count over all pages and the novels of this
 * page.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.entity.Novel;
import java.util.List;

/** A page of a category's novels. */
public class NovelListRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean has getters only and no setters.
     */
    public static class DataBean {
        private int total;
        private List<Novel> novels;

        public int getTotal() {
            return total;
        }

        public List<Novel> getNovels() {
            return novels;
        }
    }
}
