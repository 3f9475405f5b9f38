/*
 * Describes one user entry in a multi-voice room list and acts as a MultiItemEntity, so a
 * multi-type adapter picks each row's layout from itemType. Much of the display data sits in
 * public fields that callers write directly. A second set of private fields (uid, nikename,
 * headimage, wealth and others) goes through accessors. The two sets are separate, and no method
 * copies one into the other. toString prints a mix from both sets.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MoreVoiceUserInfo implements MultiItemEntity, Serializable {
    /**
     * Equals the int default, so an instance built with the no-argument constructor already has
     * itemType DEFAULT.
     */
    public static final int DEFAULT = 0;
    public int itemType;
    public int streamId;
    public String userName;
    public String headImage;
    public boolean isAnchor;
    public int isVoice;
    public int uLevel;
    public int vipUid;
    public int vipMoney;
    public long myMoney;
    public int endTime;
    public int reqNum;
    /**
     * Initialized so it is non-null before any assignment, unlike the other String fields here.
     */
    public String userId = "";
    /**
     * Public and also reachable through isChecked and setChecked, and both paths touch the same
     * field.
     */
    public boolean isChecked = false;
    public boolean isSvga;
    public String svgaUrl;
    public int isIdentity;//是否身份标识 -1:无身份 0：普通用户 1：擂主 2：房调    优先级（销售（主持）>房调>擂主）
    public int isSound;//是否被静音 0：否 1：是
    public int sex;
    public ChatMessage chatMassage;
    private String uid;
    private String nikename;
    private String headimage;
    private int wealth;
    /**
     * micNum is text here while isQuiet is an int, the reverse of MicBean, so values copied
     * between the two beans need conversion.
     */
    private String micNum;
    private int isQuiet;
    private String city;
    private int connectStatus;
    private int setQuietUid;
    private int isStealth;//是否隐身用户 1：是   0：否

    public MoreVoiceUserInfo() {
    }

    /**
     * Sets the row type returned by getItemType. Passing DEFAULT gives the same result as the
     * no-argument constructor.
     */
    public MoreVoiceUserInfo(int itemType) {
        this.itemType = itemType;
    }

    public String getCity() {
        return city;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getIsQuiet() {
        return isQuiet;
    }

    public int getIsStealth() {
        return isStealth;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMicNum() {
        return micNum;
    }

    public String getNikename() {
        return nikename;
    }

    public int getSetQuietUid() {
        return setQuietUid;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public int getWealth() {
        return wealth;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIsQuiet(int isQuiet) {
        this.isQuiet = isQuiet;
    }

    public void setIsStealth(int isStealth) {
        this.isStealth = isStealth;
    }

    public void setMicNum(String micNum) {
        this.micNum = micNum;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public void setSetQuietUid(int setQuietUid) {
        this.setQuietUid = setQuietUid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    /**
     * Leaves out several fields, including city, setQuietUid, isStealth, isChecked, isSound,
     * vipMoney, myMoney and chatMassage, so a printed entry does not show its full state.
     */
    @Override
    public String toString() {
        return "MoreVoiceUserInfo{" +
                "itemType=" + itemType +
                ", streamId=" + streamId +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", headImage='" + headImage + '\'' +
                ", isAnchor=" + isAnchor +
                ", isVoice=" + isVoice +
                ", uLevel=" + uLevel +
                ", uid='" + uid + '\'' +
                ", nikename='" + nikename + '\'' +
                ", headimage='" + headimage + '\'' +
                ", wealth=" + wealth +
                ", micNum='" + micNum + '\'' +
                ", isQuiet=" + isQuiet +
                ", connectStatus=" + connectStatus +
                ", reqNum=" + reqNum +
                ", svgaUrl=" + svgaUrl +
                ", isIdentity=" + isIdentity +
                ", sex=" + sex +
                '}';
    }
}
