/*
 * Holds turntable setup values: a countdown, a list of item strings, money, a list of old items
 * and a status. It also has a data field of its own type. The same class therefore describes both
 * the outer reply and the nested object inside it. All members are plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

/**
 * 简述:初始化主播端转盘
 */
public class InitTurntableAnchorBean extends BaseResultInfo {

    /**
     * data :
     * downTime : 60
     * itemList : ["50","54","3P","25P","50P","100P"]
     * money : 14302
     * oldItems : []
     * status : 1
     */

    private InitTurntableAnchorBean data;
    private int downTime;
    /**
     * Entries are strings, so mixed values such as "3P" are kept as text. The field is null when
     * unset.
     */
    private ArrayList<String> itemList;
    private int money;
    private ArrayList<String> oldItems;
    private int status;

    public InitTurntableAnchorBean getData() {
        return data;
    }

    public int getDownTime() {
        return downTime;
    }

    public ArrayList<String> getItemList() {
        return itemList;
    }

    public int getMoney() {
        return money;
    }

    public ArrayList<String> getOldItems() {
        return oldItems;
    }

    public int getStatus() {
        return status;
    }

    public void setData(InitTurntableAnchorBean data) {
        this.data = data;
    }

    public void setDownTime(int downTime) {
        this.downTime = downTime;
    }

    public void setItemList(ArrayList<String> itemList) {
        this.itemList = itemList;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOldItems(ArrayList<String> oldItems) {
        this.oldItems = oldItems;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
