/*
 * Serializable bundle of a user's session and device details: ids, nickname, credit, wealth,
 * status, token, device identifiers and app version. Five fields are public and also have
 * accessors. The rest are private behind bare getters and setters, and none of the accessors
 * validate input.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class HtmlUserInfo implements Serializable{
    /**
     * A fixed id keeps earlier serialized instances readable after compatible field changes.
     * Changing it makes those streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public, so code can assign uid directly and bypass setUid; both paths write the same field.
     */
    public long uid;
    /**
     * rid and roomID are separate fields of different types, and nothing here keeps them in step.
     * A caller that sets one must set the other if both are read later.
     */
    public long rid;
    private String nickName;
    /**
     * anchorUid is an int while uid is a long. Copying a uid into it needs a cast, and a value
     * above Integer.MAX_VALUE, such as 2147483648, wraps to a negative number.
     */
    private int anchorUid;
    public String credit;
    public long wealth;
    public int status;

    /**
     * 数美设备id
     */
    private String shuMeiDeviceId;


    /**
     * token
     */
    private String token;

    /**
     * 房间号Id
     */
    private String roomID;
    /**
     * 设备IMEI
     */
    private String imei;

    /**
     * versionName and versionCode are stored independently, and nothing checks that they describe
     * the same build.
     */
    private String versionName;
    private int versionCode;
    private int os; // 平台， android ios

    public int getAnchorUid() {
        return anchorUid;
    }

    public String getCredit() {
        return credit;
    }

    public String getImei() {
        return imei;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOs() {
        return os;
    }

    public long getRid() {
        return rid;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getShuMeiDeviceId() {
        return shuMeiDeviceId;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getWealth() {
        return wealth;
    }

    public void setAnchorUid(int anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public void setShuMeiDeviceId(String shuMeiDeviceId) {
        this.shuMeiDeviceId = shuMeiDeviceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }


}
