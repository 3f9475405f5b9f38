package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

/** An answer whose data is one string (an order number, a pay page, a balance). */
public class StringRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
