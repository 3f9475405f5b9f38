package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

/** Answer of the user registration: the reader's uid. */
public class ClientUserUidRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
