/*
 * Holds one anchor record as plain fields: numeric ids and levels, a subscription flag, a love
 * count, and text for times, notice, room type and user count. Each accessor reads or writes its
 * field directly. The fields are declared in two groups, and that order has no effect.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ReadAnchorInfo implements Serializable {
    /**
     * serialVersionUID is pinned at 1L, so the stream class identity does not change when
     * compatible fields are added.
     */
    private static final long serialVersionUID = 1L;
    private int artistuid;
    private int creditlevel;
    private String headimage;
    private boolean issubscribe;
    private int lovenum;
    private String nickname;
    private String opentime;
    private String publicnotice;

    public int getArtistuid() {
        return this.artistuid;
    }

    public int getCreditlevel() {
        return this.creditlevel;
    }

    public String getHeadimage() {
        return this.headimage;
    }

    public boolean isIssubscribe() {
        return this.issubscribe;
    }

    public int getLovenum() {
        return this.lovenum;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOpentime() {
        return this.opentime;
    }

    public String getPublicnotice() {
        return this.publicnotice;
    }

    /**
     * rid is an int here, while roomType is a string. A value outside the int range cannot be
     * held.
     */
    public int getRid() {
        return this.rid;
    }

    public String getRoomType() {
        return this.roomType;
    }

    public String getSeeDate() {
        return this.seeDate;
    }

    public String getSeeTime() {
        return this.seeTime;
    }

    /**
     * usercount is text, so any numeric use must parse it and handle null.
     */
    public String getUsercount() {
        return this.usercount;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }

    /**
     * issubscribe and isIssubscribe return the same field, so either name can be called. Bean
     * introspection treats isIssubscribe as the getter for property issubscribe.
     */
    public boolean issubscribe() {
        return this.issubscribe;
    }

    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    private int rid;
    private String roomType;
    private String seeDate;
    private String seeTime;

    public void setSeeTime(String seeTime) {
        this.seeTime = seeTime;
    }

    public void setSeeDate(String seeDate) {
        this.seeDate = seeDate;
    }

    private String usercount;

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }
}
