/*
 * Carries one package offer through getters only; the class has no setters, so nothing in it
 * changes a field after the object is filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** 一个流量包：名称、价格、本地(1)/全国(0)、是否推荐(1)。 */
public class FlowBean implements Serializable {
    private String productId;
    private String packType;
    /**
     * The price is a String, so sorting or summing prices needs parsing first.
     */
    private String productPrice;
    private int geograp;
    private int recommond;

    public String getProductId() {
        return productId;
    }

    public String getPackType() {
        return packType;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getGeograp() {
        return geograp;
    }

    public int getRecommond() {
        return recommond;
    }
}
