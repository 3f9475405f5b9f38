/*
 * Reply listing the user's orders as RechargeOrderBean entries in data, on top of the common
 * ResponseFormat fields. data stays null until it is set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.entity.RechargeOrderBean;
import java.util.List;

/** The user's recharge orders. */
public class RechargeOrderRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private List<RechargeOrderBean> data;

    public List<RechargeOrderBean> getData() {
        return data;
    }

    public void setData(List<RechargeOrderBean> data) {
        this.data = data;
    }
}
