/*
 * Holds a set of result values as a mutable bean whose getters and setters pass values through
 * unchanged. The counts mix types: failnum and succnum are int, mvpFailNum and gameFailNum are
 * long, and bonus is a String, so code combining them must convert. toString prints nine of the
 * twelve fields.
 */
package com.ixvavel.sixninexiu.bean;

public class PKAnchorResult {

    private long uid;
    private String headimage;
    private String nickname;
    private int result;
    /**
     * is_bhouse is an int flag, not a boolean; whatever value is set is kept as given.
     */
    private int is_bhouse;
    private int failnum;
    private int succnum;
    private long rid;
    private String totalprice;
    private long mvpFailNum;
    private long gameFailNum;
    private String bonus;

    public String getBonus() {
        return bonus;
    }

    public int getFailnum() {
        return failnum;
    }

    public long getGameFailNum() {
        return gameFailNum;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getIs_bhouse() {
        return is_bhouse;
    }

    public long getMvpFailNum() {
        return mvpFailNum;
    }

    public String getNickname() {
        return nickname;
    }

    public int getResult() {
        return result;
    }

    public long getRid() {
        return rid;
    }

    public int getSuccnum() {
        return succnum;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public long getUid() {
        return uid;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public void setGameFailNum(long gameFailNum) {
        this.gameFailNum = gameFailNum;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIs_bhouse(int is_bhouse) {
        this.is_bhouse = is_bhouse;
    }

    public void setMvpFailNum(long mvpFailNum) {
        this.mvpFailNum = mvpFailNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSuccnum(int succnum) {
        this.succnum = succnum;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Omits mvpFailNum, gameFailNum and bonus; e.g. uid 7 and result 1 with the rest unset give
     * PKAnchorResult{uid=7, headimage='null', nickname='null', result=1, is_bhouse=0, failnum=0,
     * succnum=0, rid=0, totalprice='null'}.
     */
    @Override
    public String toString() {
        return "PKAnchorResult{" +
                "uid=" + uid +
                ", headimage='" + headimage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", result=" + result +
                ", is_bhouse=" + is_bhouse +
                ", failnum=" + failnum +
                ", succnum=" + succnum +
                ", rid=" + rid +
                ", totalprice='" + totalprice + '\'' +
                '}';
    }
}
