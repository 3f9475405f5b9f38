/*
 * Carries the body of a game message: result and status codes, win ids and names, inner and outer
 * ids and names, bet totals keyed by string, money and token amounts, a time string and the list
 * of game users. objectFromData builds an instance from a JSON string with Gson, which matches
 * keys to field names, so renaming a field changes which key it reads. toString reports most
 * fields but leaves out betInfo.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class GameBodyInfo {

    private int result;
    /**
     * winId is a String, while outerWinId and innerWinId are ints; they are separate fields and
     * nothing links them.
     */
    private String winId;
    /**
     * Starts at -1 so a value missing from the JSON can be told apart from a real 0; Gson uses the
     * implicit no-argument constructor, so this initializer runs before any fields are filled.
     */
    private int lessTime = -1;
    /**
     * Starts as an empty map, so reads before any setter or JSON value see no entries instead of
     * null; get on a missing key still returns null, and unboxing that to int throws
     * NullPointerException.
     */
    private HashMap<String,Integer> betInfo = new HashMap<String,Integer>();
    private long money;
    private String time;
    private long tokencoin;
    private String inner_name;
    private int outer_id;
    private int nid;
    private String winName;
    private int inner_id;
    private String outer_name;
    private List<GameUserInfo> users;

    private int status;

    private int outerWinId;

    private int innerWinId;

    /**
     * Returns the live map, so changes made by the caller alter this object's bet totals.
     */
    public HashMap<String, Integer> getBetInfo() {
        return betInfo;
    }

    public int getInnerWinId() {
        return innerWinId;
    }

    public int getInner_id() {
        return inner_id;
    }

    public String getInner_name() {
        return inner_name;
    }

    public int getLessTime() {
        return lessTime;
    }

    public long getMoney() {
        return money;
    }

    public int getNid() {
        return nid;
    }

    public int getOuterWinId() {
        return outerWinId;
    }

    public int getOuter_id() {
        return outer_id;
    }

    public String getOuter_name() {
        return outer_name;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public List<GameUserInfo> getUsers() {
        return users;
    }

    public String getWinId() {
        return winId;
    }

    public String getWinName() {
        return winName;
    }

    public void setBetInfo(HashMap<String, Integer> betInfo) {
        this.betInfo = betInfo;
    }

    public void setInnerWinId(int innerWinId) {
        this.innerWinId = innerWinId;
    }

    public void setInner_id(int inner_id) {
        this.inner_id = inner_id;
    }

    public void setInner_name(String inner_name) {
        this.inner_name = inner_name;
    }

    public void setLessTime(int lessTime) {
        this.lessTime = lessTime;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setOuterWinId(int outerWinId) {
        this.outerWinId = outerWinId;
    }

    public void setOuter_id(int outer_id) {
        this.outer_id = outer_id;
    }

    public void setOuter_name(String outer_name) {
        this.outer_name = outer_name;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public void setUsers(List<GameUserInfo> users) {
        this.users = users;
    }

    public void setWinId(String winId) {
        this.winId = winId;
    }

    public void setWinName(String winName) {
        this.winName = winName;
    }

    public static GameBodyInfo objectFromData(String str) {

        // Creates a new Gson on each call; a null or empty string yields null, and malformed JSON
        // throws JsonSyntaxException.
        return new Gson().fromJson(str, GameBodyInfo.class);
    }

    @Override
    public String toString() {
        return "GameBodyInfo{" +
                "result=" + result +
                ", status=" + status +
                ", outerWinId=" + outerWinId +
                ", innerWinId=" + innerWinId +
                ", lessTime=" + lessTime +
                ", inner_id=" + inner_id +
                ", inner_name='" + inner_name + '\'' +
                ", outer_name='" + outer_name + '\'' +
                ", time='" + time + '\'' +
                ", outer_id=" + outer_id +
                ", nid=" + nid +
                ", money=" + money +
                ", tokencoin=" + tokencoin +
                ", winId='" + winId + '\'' +
                ", winName='" + winName + '\'' +
                ", users=" + users +
                '}';
    }

}
