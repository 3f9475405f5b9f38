/*
 * Reply for an order's H5 pay page. The nested DataBean holds mweb_url, the page address, and
 * exposes it through a getter only, with no setter.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

/** The H5 pay page of an order. */
public class PayH5Res extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String mweb_url;

        public String getMweb_url() {
            return mweb_url;
        }
    }
}
