/*
 * Holds two string lists, hellList and talkList, plus an addTime string, with direct accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class RobotManegerBean {
    /**
     * Fields are package-private, so classes in this package can read or replace them without
     * going through the setters.
     */
    ArrayList<String> hellList;

    String addTime;
    ArrayList<String> talkList;

    public String getAddTime() {
        return addTime;
    }

    public ArrayList<String> getHellList() {
        return hellList;
    }

    public ArrayList<String> getTalkList() {
        return talkList;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setHellList(ArrayList<String> hellList) {
        this.hellList = hellList;
    }

    public void setTalkList(ArrayList<String> talkList) {
        this.talkList = talkList;
    }
}
