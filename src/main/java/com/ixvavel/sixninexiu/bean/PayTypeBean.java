/*
 * Two int flags, ali_pay and wx_pay, each 0 until set; no method here interprets their values.
 */
package com.ixvavel.sixninexiu.bean;

public class PayTypeBean {
    private int ali_pay;
    private int wx_pay;

    public int getAli_pay() {
        return ali_pay;
    }

    public void setAli_pay(int ali_pay) {
        this.ali_pay = ali_pay;
    }

    public int getWx_pay() {
        return wx_pay;
    }

    public void setWx_pay(int wx_pay) {
        this.wx_pay = wx_pay;
    }
}
