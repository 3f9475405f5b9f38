/*
 * Holds one anchor's data as a mutable bean whose getters and setters store and return values
 * unchanged. It refers to itself twice: processbar holds another PKAnchorInfo and equip holds a
 * list of them, so one instance can carry nested instances of the same shape. toString prints only
 * eight fields and leaves out processbar and equip, so printing never walks into those nested
 * instances.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class PKAnchorInfo {

    private long uid;
    private String headimage;
    private String nickname;
    private int level;
    private long rid;
    private int roomtype;
    /**
     * totalprice is a String, so totals are not summed or compared numerically here.
     */
    private String totalprice;
    private PKAnchorInfo processbar;
    /**
     * process, bar and bonus are separate ints; this class enforces no bounds on them and no
     * relation between them.
     */
    private int process;
    private int bar;
    private int bonus;
    private ArrayList<PKAnchorInfo> equip;
    private Domain domain;
    private String headframe;
    private String roomName;
    private String roomId;
    /**
     * roomName, roomId, mictoken and streamId are plain strings; nothing here checks that they are
     * set together.
     */
    private String mictoken;
    private String streamId;
    private String gid;
    private long bitnum;
    private String os;
    /**
     * result starts at 0 when never set, the same value an explicit 0 would give.
     */
    private int result;

    public int getBar() {
        return bar;
    }

    public long getBitnum() {
        return bitnum;
    }

    public int getBonus() {
        return bonus;
    }

    public Domain getDomain() {
        return domain;
    }

    public ArrayList<PKAnchorInfo> getEquip() {
        return equip;
    }

    public String getGid() {
        return gid;
    }

    public String getHeadframe() {
        return headframe;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getLevel() {
        return level;
    }

    public String getMictoken() {
        return mictoken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOs() {
        return os;
    }

    public int getProcess() {
        return process;
    }

    public PKAnchorInfo getProcessbar() {
        return processbar;
    }

    public int getResult() {
        return result;
    }

    public long getRid() {
        return rid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public long getUid() {
        return uid;
    }

    public void setBar(int bar) {
        this.bar = bar;
    }

    public void setBitnum(long bitnum) {
        this.bitnum = bitnum;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setEquip(ArrayList<PKAnchorInfo> equip) {
        this.equip = equip;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMictoken(String mictoken) {
        this.mictoken = mictoken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setProcessbar(PKAnchorInfo processbar) {
        this.processbar = processbar;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Prints uid, headimage, nickname, level, rid, roomtype, totalprice and domain only; domain
     * goes through string concatenation, so its own toString decides that part and an unset domain
     * prints as null. E.g. uid 5 and nickname A with the rest unset give PKAnchorInfo{uid=5,
     * headimage='null', nickname='A', level=0, rid=0, roomtype=0, totalprice='null', domain=null}.
     */
    @Override
    public String toString() {
        return "PKAnchorInfo{" +
                "uid=" + uid +
                ", headimage='" + headimage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", level=" + level +
                ", rid=" + rid +
                ", roomtype=" + roomtype +
                ", totalprice='" + totalprice + '\'' +
                ", domain=" + domain +
                '}';
    }
}
