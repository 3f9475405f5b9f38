/*
 * Response body whose data is a plain list of IxvaVelBean items, held in a package-private field
 * with a getter and setter and null until set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.entity.IxvaVelBean;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

public class IxvaVelRes extends ResponseFormat {

    List<IxvaVelBean> data;

    public List<IxvaVelBean> getData() {
        return data;
    }

    public void setData(List<IxvaVelBean> data) {
        this.data = data;
    }
}
