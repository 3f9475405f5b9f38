/*
 * Holds five values, all as Strings, including succnum, failnum and paycoin, so numeric use needs
 * parsing by the caller. It implements Serializable without a serialVersionUID, so Java
 * serialization derives the id from the class shape.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PKBlackHouse implements Serializable{
    private String day;
    private String succnum;
    private String failnum;
    private String paycoin;
    private String status;

    public String getDay() {
        return day;
    }

    public String getFailnum() {
        return failnum;
    }

    public String getPaycoin() {
        return paycoin;
    }

    public String getStatus() {
        return status;
    }

    public String getSuccnum() {
        return succnum;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFailnum(String failnum) {
        this.failnum = failnum;
    }

    public void setPaycoin(String paycoin) {
        this.paycoin = paycoin;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccnum(String succnum) {
        this.succnum = succnum;
    }
}
