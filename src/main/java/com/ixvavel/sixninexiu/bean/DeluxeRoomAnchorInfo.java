/*
 * Carries one user's profile and room details as a serializable value object. Most values are kept
 * as String, is_love as an int and isVisiable as a boolean, each with a plain getter and setter
 * and no checks. Setters accept any value, null included, and getters return exactly what was last
 * set or the field default. toString gives a one-line dump for logging that covers only the fields
 * from uid through time.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String, int or boolean, so the whole object can go
 * through Java serialization without further work.
 */
public class DeluxeRoomAnchorInfo implements Serializable {

    /**
     * Identifier fields such as uid, accountid, rid and the vip, car and guard ids are held as
     * strings, so comparisons between them must use equals rather than ==.
     */
    private String uid;
    private String nickname;
    private String accountid;
    private String identity;
    private String headimage;
    /**
     * Amounts and levels such as money, tokencoin, wealth and credit are stored as text, so any
     * caller doing arithmetic must parse them and handle null or non-numeric values itself.
     */
    private String money;
    private String tokencoin;
    private String wealth;
    private String credit;
    private String vipId;
    private String viplevel;
    private String vipName;
    private String carId;
    private String carName;
    private String guardId;
    private String guardName;
    private String loverCard;
    private String stealthCard;
    private String managerlevel;
    private String star;
    private String badge;
    /**
     * The os, mic, star and badge values are opaque strings to this class; nothing here validates
     * or converts them.
     */
    private String os;
    private String video_lineup;
    private String video_linedown;
    private String mic;
    private String rid;
    private String weight;
    /**
     * Stored as text, with no parsing or format enforced by the setter.
     */
    private String time;
    /**
     * Defaults to 0 when never set, unlike the String fields, which default to null.
     */
    private int is_love;
    private String video_flow;
    /**
     * Starts as "0" rather than null, so getIsfollow returns "0" for an object that never had
     * setIsfollow called; passing null to the setter removes that default.
     */
    private String isfollow = "0";
    /**
     * Defaults to false; with the getter isVisiable and setter setVisiable, bean-style tools see
     * this as a boolean property named visiable.
     */
    private boolean isVisiable;

    public String getAccountid() {
        return accountid;
    }

    public String getBadge() {
        return badge;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarName() {
        return carName;
    }

    public String getCredit() {
        return credit;
    }

    public String getGuardId() {
        return guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getIdentity() {
        return identity;
    }

    public int getIs_love() {
        return is_love;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public String getLoverCard() {
        return loverCard;
    }

    public String getManagerlevel() {
        return managerlevel;
    }

    public String getMic() {
        return mic;
    }

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOs() {
        return os;
    }

    public String getRid() {
        return rid;
    }

    public String getStar() {
        return star;
    }

    public String getStealthCard() {
        return stealthCard;
    }

    public String getTime() {
        return time;
    }

    public String getTokencoin() {
        return tokencoin;
    }

    public String getUid() {
        return uid;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_linedown() {
        return video_linedown;
    }

    public String getVideo_lineup() {
        return video_lineup;
    }

    public String getVipId() {
        return vipId;
    }

    public String getVipName() {
        return vipName;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getWealth() {
        return wealth;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Boolean getter with the is prefix; returns false until setVisiable(true) is called.
     */
    public boolean isVisiable() {
        return isVisiable;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    /**
     * Overwrites the "0" default with whatever is passed, null included.
     */
    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public void setLoverCard(String loverCard) {
        this.loverCard = loverCard;
    }

    public void setManagerlevel(String managerlevel) {
        this.managerlevel = managerlevel;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setStealthCard(String stealthCard) {
        this.stealthCard = stealthCard;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTokencoin(String tokencoin) {
        this.tokencoin = tokencoin;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public void setVideo_linedown(String video_linedown) {
        this.video_linedown = video_linedown;
    }

    public void setVideo_lineup(String video_lineup) {
        this.video_lineup = video_lineup;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setVisiable(boolean isVisiable) {
        this.isVisiable = isVisiable;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Builds the string by plain concatenation, so null fields print as "null". is_love,
     * video_flow, isfollow and isVisiable are not part of the output, so two objects that differ
     * only in those print the same.
     */
    @Override
    public String toString() {
        return "DeluxeRoomAnchorInfo [uid=" + uid + ", nickname=" + nickname
                + ", accountid=" + accountid + ", identity=" + identity
                + ", headimage=" + headimage + ", money=" + money
                + ", tokencoin=" + tokencoin + ", wealth=" + wealth
                + ", credit=" + credit + ", vipId=" + vipId + ", viplevel="
                + viplevel + ", vipName=" + vipName + ", carId=" + carId
                + ", carName=" + carName + ", guardId=" + guardId
                + ", guardName=" + guardName + ", loverCard=" + loverCard
                + ", stealthCard=" + stealthCard + ", managerlevel="
                + managerlevel + ", star=" + star + ", badge=" + badge
                + ", os=" + os + ", video_lineup=" + video_lineup
                + ", video_linedown=" + video_linedown + ", mic=" + mic
                + ", rid=" + rid + ", weight=" + weight + ", time=" + time
                + "]";
    }
}
