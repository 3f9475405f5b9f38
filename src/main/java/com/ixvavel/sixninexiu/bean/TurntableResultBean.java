/*
 * Holds a turntable result whose data field is another TurntableResultBean, so one response can
 * nest an inner object carrying the same code, message, payNickname, randItem and turntableId
 * fields.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * <p>Title:TurntableResultBean </p>
 * <p>Description: 领奖</p>
*/

public class TurntableResultBean {
    private  int code;
    /**
     * Self-typed, so nesting can go to any depth; each chain ends where data is null, and nothing
     * here limits it.
     */
    private TurntableResultBean data;
    private  String message;
    private  String payNickname;
    private  String randItem;
    private  String turntableId;

    public int getCode() {
        return code;
    }

    public TurntableResultBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getPayNickname() {
        return payNickname;
    }

    public String getRandItem() {
        return randItem;
    }

    public String getTurntableId() {
        return turntableId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(TurntableResultBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayNickname(String payNickname) {
        this.payNickname = payNickname;
    }

    public void setRandItem(String randItem) {
        this.randItem = randItem;
    }

    public void setTurntableId(String turntableId) {
        this.turntableId = turntableId;
    }
}
