/*
 * Adds one NewYearBean as data on top of BaseResultInfo; data stays null until setData is called.
 */
package com.ixvavel.sixninexiu.bean;

public class NewYearDataBean extends BaseResultInfo{

    private NewYearBean data;

    public NewYearBean getData() {
        return data;
    }

    public void setData(NewYearBean data) {
        this.data = data;
    }
}
