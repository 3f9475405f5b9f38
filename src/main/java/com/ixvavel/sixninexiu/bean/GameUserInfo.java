/*
 * Stores one user as a uid and nickname string plus three long amounts: allPrice, money and
 * tokencoin. Each field has a plain getter and setter with no validation and no link between the
 * amounts.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GameUserInfo implements Serializable {

    private String uid;
    private String nickname;
    /**
     * All three amounts are longs and read as 0 when they are never set, so an absent value cannot
     * be told from an explicit 0.
     */
    private long allPrice;
    private long money;
    private long tokencoin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(long allPrice) {
        this.allPrice = allPrice;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

}
