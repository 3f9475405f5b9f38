/*
 * Holds a phone message record next to FlowBean products grouped as a list of lists, with plain
 * getters and setters and no logic of its own.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FlowListResultInfo implements Serializable {
    private PhoneMessageInfo phoneMess;
    /**
     * The outer list and each inner list may be null or empty, and nothing here checks either.
     */
    private List<List<FlowBean>> productList;

    public PhoneMessageInfo getPhoneMess() {
        return phoneMess;
    }

    public List<List<FlowBean>> getProductList() {
        return productList;
    }

    public void setPhoneMess(PhoneMessageInfo phoneMess) {
        this.phoneMess = phoneMess;
    }

    public void setProductList(List<List<FlowBean>> productList) {
        this.productList = productList;
    }
}
