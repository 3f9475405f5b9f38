/*
 * Response body carrying a list of RegionBean entries in a package-private field, with a getter
 * and setter; the list is null until set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.entity.RegionBean;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

public class RegionBeanRes extends ResponseFormat {
    List<RegionBean> data;

    public List<RegionBean> getData() {
        return data;
    }

    public void setData(List<RegionBean> data) {
        this.data = data;
    }
}
