/*
 * Holds two Integer values, beike and jiubi, and a Double money value, all null until their
 * setters run; it has accessors only, no logic.
 */
package com.lzx.sdk.reader_business.entity;

public class IxvaVelBean {

    private Integer beike;
    private Integer jiubi;
    private Double money;

    public Integer getBeike() {
        return beike;
    }

    public Integer getJiubi() {
        return jiubi;
    }

    public Double getMoney() {
        return money;
    }

    public void setBeike(Integer beike) {
        this.beike = beike;
    }

    public void setJiubi(Integer jiubi) {
        this.jiubi = jiubi;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
