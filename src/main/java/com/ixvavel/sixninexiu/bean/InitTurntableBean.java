/*
 * Describes a turntable reply with its own code and message rather than extending a shared base. A
 * data field of the same type carries the nested object. As the sample shows, downTime, message
 * and status appear both at the top level and inside data. One instance can therefore hold the
 * same names twice with different values. All members are plain accessors, with no parsing or
 * checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

/**
 * 简述:初始化转盘
 */
public class InitTurntableBean {

    /**
     * code : 0
     * data : {"randItem":"","items":["50","10P","2P","1222P","10086P","+1%"],"message":"转盘预加载成功","turntableId":"100185700","stage":3,"nickname":"示例用户","money":0,"doubles":"[1,1,1,1,1.5,2]","downTime":18,"showDownTime":10,"status":1,"payNickname":""}
     * downTime : 18
     * message : 转盘预加载成功
     * status : 1
     */

    private int code;
    /**
     * Nested object of this same class. Its fields are independent copies, so reading getDownTime
     * on the outer instance does not give the value stored in data.
     */
    private InitTurntableBean data;
    /**
     * Kept as a String even though the sample shows a bracketed list of numbers. Callers must
     * parse it into values themselves before using it.
     */
    private String doubles;
    private int downTime;
    /**
     * A long, unlike the int money field, so large values fit without overflow.
     */
    private long hotprice;
    /**
     * Item labels as strings, null when unset. Nothing here ties their count to the number of
     * entries in doubles.
     */
    private ArrayList<String> items;
    private String message;
    private int money;
    private String nickname;
    private String payNickname;
    private String randItem;
    private String rid;
    /**
     * Held separately from downTime, and nothing links the two. The sample gives 18 and 10 for
     * them.
     */
    private int showDownTime;
    private int stage;
    /**
     * The explicit 0 matches the int default, so an instance whose payload lacks status reads 0.
     */
    private int status = 0;
    private String turntableId;

    public int getCode() {
        return code;
    }

    public InitTurntableBean getData() {
        return data;
    }

    public String getDoubles() {
        return doubles;
    }

    public int getDownTime() {
        return downTime;
    }

    public long getHotprice() {
        return hotprice;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPayNickname() {
        return payNickname;
    }

    public String getRandItem() {
        return randItem;
    }

    public String getRid() {
        return rid;
    }

    public int getShowDownTime() {
        return showDownTime;
    }

    public int getStage() {
        return stage;
    }

    public int getStatus() {
        return status;
    }

    public String getTurntableId() {
        return turntableId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InitTurntableBean data) {
        this.data = data;
    }

    public void setDoubles(String doubles) {
        this.doubles = doubles;
    }

    public void setDownTime(int downTime) {
        this.downTime = downTime;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPayNickname(String payNickname) {
        this.payNickname = payNickname;
    }

    public void setRandItem(String randItem) {
        this.randItem = randItem;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setShowDownTime(int showDownTime) {
        this.showDownTime = showDownTime;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTurntableId(String turntableId) {
        this.turntableId = turntableId;
    }

}
