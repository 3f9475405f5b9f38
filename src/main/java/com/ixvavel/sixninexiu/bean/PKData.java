/*
 * Holds the state of one PK session as plain mutable fields: whether PK is on, the anchors taking
 * part, timing counters, punishment and sticker data, MVP and room identifiers, and nested invite
 * and match records that are themselves PKData. No method checks, converts or derives a value;
 * each getter returns the stored field and each setter overwrites it. Only is_pk and user are also
 * public, so they can be changed without going through a setter. toString prints every field,
 * descending into the nested records.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Fields without an initializer start at Java defaults (0 for numbers, null for strings, lists and
 * nested objects), so a new instance reads as no PK, no anchors and empty text until populated;
 * only type and friend_invite_wait_time start elsewhere.
 */
public class PKData {
    /**
     * Public and also exposed through getIs_pk/setIs_pk; both routes read and write this same
     * field.
     */
    public int is_pk;// 是否开启pk
    private int remaintime; //连麦时间
    public List<PKAnchorInfo> user;// 用户信息
    /**
     * Starting at -1 rather than 0 lets callers tell a type never set apart from an explicit 0,
     * since -1 is outside the listed values.
     */
    private int type = -1;  //pk类型(0.关闭 1普通PK 2跨区pk3收礼);
    private int isMic;    //是否连麦(0 否 1 是)
    private String state; //连麦状态;
    private String pkid; // pk Id;
    private String startime; //连麦开始时间;
    private int punishtime; //实力碾压时间 0不需要惩罚
    private String subject;//实力碾压主题
    private String des;//实力碾压描述
    /**
     * Like is_invite, is_bhouse and is_rankpk, this flag is a String, so it must be compared with
     * the text "1", not the int 1; it is null if never set.
     */
    private String is_match;//是否匹配 0 否1是
    private String is_invite;//是否开启邀请功能 0否1是
    private int mvpsettime; //设置mvp 时间倒计时 秒
    private String mictoken; //pk 房间 Id;
    private String roomName;//pk 房间名称;
    /**
     * Held as long, unlike the int counters, so amounts beyond the int range fit.
     */
    private long bitnum;// 星币(数量);
    private String is_bhouse;//主麦是否被封 0否1是
    private StickerDataInfo sticker_data; //贴图基础数据;
    private String is_rankpk;//是否显示排行榜，0否1是;
    /**
     * Stays 12 until setFriend_invite_wait_time is called with another value.
     */
    private int friend_invite_wait_time = 12; //好友邀请 组队倒计时
    private int is_sticker;//贴图类型 0否1是（区分pk/惩罚贴图）
    private String mvpuid;//MVP uid
    private StickerPunishBean stickerPunish;
    /**
     * Nests another PKData; an object placed in its own invite or match chain would make toString
     * recurse until the stack overflows.
     */
    private PKData invite_data;//pk邀请信息
    /**
     * Kept as text, so the greater-than-zero test described beside it needs the caller to parse
     * the string first.
     */
    private String add_time;//邀请时间，大于0为时间戳
    private PKData match_data;//匹配到的PK信息

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setInvite_data(PKData invite_data) {
        this.invite_data = invite_data;
    }

    public PKData getMatch_data() {
        return match_data;
    }

    public void setMatch_data(PKData match_data) {
        this.match_data = match_data;
    }

    public PKData getInvite_data() {
        return invite_data;
    }

    public StickerPunishBean getStickerPunish() {
        return stickerPunish;
    }

    public void setStickerPunish(StickerPunishBean stickerPunish) {
        this.stickerPunish = stickerPunish;
    }

    public String getMvpuid() {
        return mvpuid;
    }

    public void setMvpuid(String mvpuid) {
        this.mvpuid = mvpuid;
    }

    public int getIs_sticker() {
        return is_sticker;
    }
    public void setIs_sticker(int is_sticker) {
        this.is_sticker = is_sticker;
    }

    public int getFriend_invite_wait_time() {
        return friend_invite_wait_time;
    }
    public void setFriend_invite_wait_time(int friend_invite_wait_time) {
        this.friend_invite_wait_time = friend_invite_wait_time;
    }

    public String getIs_rankpk() {
        return is_rankpk;
    }
    public void setIs_rankpk(String is_rankpk) {
        this.is_rankpk = is_rankpk;
    }

    public StickerDataInfo getSticker_data() {
        return sticker_data;
    }
    public void setSticker_data(StickerDataInfo sticker_data) {
        this.sticker_data = sticker_data;
    }

    public String getIs_bhouse() {
        return is_bhouse;
    }
    public void setIs_bhouse(String is_bhouse) {
        this.is_bhouse = is_bhouse;
    }

    public long getBitnum() {
        return bitnum;
    }
    public void setBitnum(long bitnum) {
        this.bitnum = bitnum;
    }

    public String getRoomName() {
        return roomName;
    }
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMictoken() {
        return mictoken;
    }
    public void setMictoken(String mictoken) {
        this.mictoken = mictoken;
    }

    public int getMvpsettime() {
        return mvpsettime;
    }
    public void setMvpsettime(int mvpsettime) {
        this.mvpsettime = mvpsettime;
    }

    public String getIs_invite() {
        return is_invite;
    }
    public void setIs_invite(String is_invite) {
        this.is_invite = is_invite;
    }

    public String getIs_match() {
        return is_match;
    }
    public void setIs_match(String is_match) {
        this.is_match = is_match;
    }

    public String getDes() {
        return des;
    }
    public void setDes(String des) {
        this.des = des;
    }

    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getPunishtime() {
        return punishtime;
    }
    public void setPunishtime(int punishtime) {
        this.punishtime = punishtime;
    }

    public String getStartime() {
        return startime;
    }
    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getPkid() {
        return pkid;
    }
    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }

    public int getIsMic() {
        return isMic;
    }
    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public int getRemaintime() {
        return remaintime;
    }
    public void setRemaintime(int remaintime) {
        this.remaintime = remaintime;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<PKAnchorInfo> getUser() {
        return user;
    }
    public void setUser(List<PKAnchorInfo> user) {
        this.user = user;
    }

    public int getIs_pk() {
        return is_pk;
    }
    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so null fields print as "null"; user and the nested
        // records use their own toString, which makes the output grow with each level of
        // invite_data and match_data.
        return "PKData{" +
                "is_pk=" + is_pk +
                ", remaintime=" + remaintime +
                ", user=" + user +
                ", type=" + type +
                ", isMic=" + isMic +
                ", state='" + state + '\'' +
                ", pkid='" + pkid + '\'' +
                ", startime='" + startime + '\'' +
                ", punishtime=" + punishtime +
                ", subject='" + subject + '\'' +
                ", des='" + des + '\'' +
                ", is_match='" + is_match + '\'' +
                ", is_invite='" + is_invite + '\'' +
                ", mvpsettime=" + mvpsettime +
                ", mictoken='" + mictoken + '\'' +
                ", roomName='" + roomName + '\'' +
                ", bitnum=" + bitnum +
                ", is_bhouse='" + is_bhouse + '\'' +
                ", sticker_data=" + sticker_data +
                ", is_rankpk='" + is_rankpk + '\'' +
                ", friend_invite_wait_time=" + friend_invite_wait_time +
                ", is_sticker=" + is_sticker +
                ", mvpuid='" + mvpuid + '\'' +
                ", stickerPunish=" + stickerPunish +
                ", invite_data=" + invite_data +
                ", add_time='" + add_time + '\'' +
                ", match_data=" + match_data +
                '}';
    }
}
