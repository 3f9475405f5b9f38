/*
 * Describes one member entry inside MBLive3V3DataBean's teamList. It combines user fields (uid,
 * nickname, head image, level), room fields (rid, roomId, roomName, roomtype), stream fields
 * (streamId, mictoken, a Domain object) and os, result and totalPrice. Every member is a plain
 * accessor with no checks.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3ListBean {

    /**
     * Null until setDomain is called.
     */
    private Domain domain;
    private String headimage;
    private int level;
    private String mictoken;
    private String nickname;
    private String os;
    /**
     * A raw int; no values are checked here.
     */
    private int result;
    /**
     * rid and roomId are separate strings, and nothing here keeps them consistent.
     */
    private String rid;
    private String roomId;
    private String roomName;
    private String roomtype;
    private String streamId;
    /**
     * A long, the same type as the side totals in MBLive3V3DataBean. Member sums can be added
     * toward a side total without narrowing.
     */
    private long totalPrice;
    private String uid;

    public Domain getDomain() {
        return domain;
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

    public int getResult() {
        return result;
    }

    public String getRid() {
        return rid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public String getStreamId() {
        return streamId;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public String getUid() {
        return uid;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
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

    public void setResult(int result) {
        this.result = result;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
