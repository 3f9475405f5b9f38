/*
 * Response body carrying a list of PayOrderBean entries in a package-private field, exposed by a
 * getter and setter and null until set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.entity.PayOrderBean;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

public class PayOrderRes extends ResponseFormat {
    // 资金流水记录
    List<PayOrderBean> data;

    public List<PayOrderBean> getData() {
        return data;
    }

    public void setData(List<PayOrderBean> data) {
        this.data = data;
    }
}
