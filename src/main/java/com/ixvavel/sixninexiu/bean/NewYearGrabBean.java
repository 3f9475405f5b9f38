/*
 * Holds two text values, money and textType, set and read with no checks; money is a String, so
 * numeric use needs parsing by the caller.
 */
package com.ixvavel.sixninexiu.bean;

public class NewYearGrabBean {

    /**
     * money : bonus
     * textType : 红包
     */

    private String money;
    private String textType;

    public String getMoney() {
        return money;
    }

    public String getTextType() {
        return textType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }
}
