/*
 * Holds one recharge option with an Integer amount, an Integer gift and a Double money value, all
 * null until set; it has accessors only.
 */
package com.lzx.sdk.reader_business.entity;

public class RechargeBean {

    private Integer amount;
    private Integer gift;
    private Double money;

    public Integer getAmount() {
        return amount;
    }

    public Integer getGift() {
        return gift;
    }

    public Double getMoney() {
        return money;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setGift(Integer gift) {
        this.gift = gift;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
