/*
 * Reply listing the recharge options as RechargeBean entries in data, on top of the common
 * ResponseFormat fields. data is null until it is set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.entity.RechargeBean;
import java.util.List;

/** The amounts one can recharge. */
public class RechargeMoneyRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private List<RechargeBean> data;

    public List<RechargeBean> getData() {
        return data;
    }

    public void setData(List<RechargeBean> data) {
        this.data = data;
    }
}
