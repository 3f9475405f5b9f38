/*
 * Holds one anchor as rank, search and push lists show it, as plain mutable fields that are mostly
 * strings with paired getters and setters. Each setter stores its argument unchanged and no field
 * is derived from another, so whatever fills an Anchor decides every value. Figures such as
 * credit, userNum and totalprice stay text, so readers parse them before doing arithmetic.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * An anchor as a rank or search list shows it: name, room, levels, avatar and head frame, whether
 * it is live (isPlay "1"), its board figures and whether the user follows it.
 */
public class Anchor implements Serializable {
    /**
     * Every field is a String, boolean, Long or int, all serializable, so an Anchor can be
     * serialized as is; with no serialVersionUID declared, adding or removing fields changes the
     * computed one and older serialized copies stop reading back.
     */
    private String nickName;
    private String roomId;
    /**
     * An absent figure is null rather than 0, so comparing or sorting on these strings needs a
     * null check as well as parsing.
     */
    private String credit;
    private String userNum;
    private String avatar120;
    private String weath;
    private String total;
    private String isPlay;
    private String detail;
    private String headframe;
    private String uid;
    private String publicnotice;
    private String totalprice;
    private String value;
    private String accountid;
    private String badgeTitle;
    /**
     * Primitive boolean, so it reads false until setFollowed is called; no other field affects it.
     */
    private boolean followed;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getAvatar120() {
        return avatar120;
    }

    public void setAvatar120(String avatar120) {
        this.avatar120 = avatar120;
    }

    public String getWeath() {
        return weath;
    }

    public void setWeath(String weath) {
        this.weath = weath;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /** 开播推送用：主播大图和开播时间。 */
    private String hostImage;
    /**
     * Boxed Long, so getTime returns null when unset and unboxing that result to long throws
     * NullPointerException.
     */
    private Long time;

    public String getHostImage() {
        return hostImage;
    }

    public Long getTime() {
        return time;
    }

    // set from the follow list of the noble shop
    private int roomType;

    public void setHostImage(String hostImage) {
        this.hostImage = hostImage;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
