package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

/** A chapter's answer: the address of its text, or its price when it is not bought. */
public class NovelChapterContentBean extends ResponseFormat {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private Integer price;

        public String getContent() {
            return content;
        }

        public Integer getPrice() {
            return price;
        }
    }
}
