/*
 * Carries sign-in data as a Serializable bean: date strings, a level, a timestamp, two maps keyed
 * by String, and private status fields. Most fields are public and also have accessors, so they
 * can be set either way; only signStatus, chestStatus and continueDay must go through their
 * setters. list maps each key to one Integer, and awardList maps each key to a list of
 * SignGiftInfo. Whoever fills the maps decides what the keys are.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SignDataNew implements Serializable {
    /**
     * Fixed at 1, so Java serialization uses this value instead of deriving a version from the
     * class structure.
     */
    private static final long serialVersionUID = 1L;

    public String date;
    public String week;
    public int level;
    public String boxImg;
    public    String monthDay;
    public String startDate;
    public String endDate;
    /**
     * Values are Integer objects, so get returns null for a missing key, and unboxing that null
     * into an int throws NullPointerException.
     */
    public Map<String, Integer> list;
    /**
     * Declared with ArrayList rather than List, so every value stored must be an ArrayList; the
     * map and each list are held by reference.
     */
    public Map<String, ArrayList<SignGiftInfo>> awardList;
    /**
     * A long; its unit is not fixed by this class.
     */
    public long timestamp;
    /**
     * The field is named get, which gives the accessor names getGet and setGet.
     */
    public int get;
    public int repSignMoney;

    /**
     * Defaults to 0 when unset, a value the note does not list for any state.
     */
    private int signStatus;   //签到状态 -1:未登录+未签到 1:已签到
    /**
     * 0, the unset default, is not among the listed chest states either.
     */
    private int chestStatus;  //宝箱状态 -1:无宝箱 1:未领取 2:已领取
    /**
     * Stored as an int, and nothing here ties it to the entries in list or awardList.
     */
    private int continueDay;  //连续签到天数

    public int getContinueDay() {
        return continueDay;
    }

    public void setContinueDay(int continueDay) {
        this.continueDay = continueDay;
    }

    public int getChestStatus() {
        return chestStatus;
    }

    public void setChestStatus(int chestStatus) {
        this.chestStatus = chestStatus;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBoxImg() {
        return boxImg;
    }

    public void setBoxImg(String boxImg) {
        this.boxImg = boxImg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Map<String, Integer> getList() {
        return list;
    }

    public void setList(Map<String, Integer> list) {
        this.list = list;
    }

    public Map<String, ArrayList<SignGiftInfo>> getAwardList() {
        return awardList;
    }

    public void setAwardList(Map<String, ArrayList<SignGiftInfo>> awardList) {
        this.awardList = awardList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getGet() {
        return get;
    }

    public void setGet(int get) {
        this.get = get;
    }

    public int getRepSignMoney() {
        return repSignMoney;
    }

    public void setRepSignMoney(int repSignMoney) {
        this.repSignMoney = repSignMoney;
    }
}
