/*
 * Carries the state of one mic slot and its user, plus a second set of "dst" fields tied to that
 * slot, as a mutable bean whose setters store values without validation. Fields keep Java defaults
 * (0 or null) until set, except micNum, which starts at -1. toString prints every field in a fixed
 * order for logging.
 */
package com.ixvavel.sixninexiu.bean;

public class MicBean {
    private int changeType;
    private String city;
    private int connectStatus;
    private String dstHeadimage;
    private int dstMicNum;
    private int dstMicUid;
    private String dstNickname;
    private int getMoney;
    private String headimage;
    private String headimage120;
    /**
     * Held as text, while the other flag-like fields here (isStealth, isSucc) are ints, so checks
     * on it must use string comparison such as equals, not ==.
     */
    private String isQuiet;
    private int isStealth;
    private int isSucc;
    private int micGrade;
    private int micLevel;
    /**
     * Starts at -1 rather than the int default of 0, so a slot never set reads as -1 and stays
     * distinct from a real slot 0.
     */
    private int micNum = -1;
    private String nickname;
    private int setQuietUid;
    private int sex;
    /**
     * A String, while dstMicUid and setQuietUid are ints, so matching this user against those ids
     * needs a conversion such as Integer.parseInt on uid.
     */
    private String uid;
    private int wealth;

    public int getChangeType() {
        return changeType;
    }

    public String getCity() {
        return city;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getDstHeadimage() {
        return dstHeadimage;
    }

    public int getDstMicNum() {
        return dstMicNum;
    }

    public int getDstMicUid() {
        return dstMicUid;
    }

    public String getDstNickname() {
        return dstNickname;
    }

    /**
     * The doubled prefix follows from the field being named getMoney, so JavaBeans introspection
     * maps this getter back to a property called getMoney.
     */
    public int getGetMoney() {
        return getMoney;
    }

    public String getHeadimage() {
        return headimage;
    }

    /**
     * Kept apart from headimage, and setting one never changes the other.
     */
    public String getHeadimage120() {
        return headimage120;
    }

    public String getIsQuiet() {
        return isQuiet;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public int getIsSucc() {
        return isSucc;
    }

    public int getMicGrade() {
        return micGrade;
    }

    public int getMicLevel() {
        return micLevel;
    }

    public int getMicNum() {
        return micNum;
    }

    public String getNickname() {
        return nickname;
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

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setDstHeadimage(String dstHeadimage) {
        this.dstHeadimage = dstHeadimage;
    }

    public void setDstMicNum(int dstMicNum) {
        this.dstMicNum = dstMicNum;
    }

    public void setDstMicUid(int dstMicUid) {
        this.dstMicUid = dstMicUid;
    }

    public void setDstNickname(String dstNickname) {
        this.dstNickname = dstNickname;
    }

    public void setGetMoney(int getMoney) {
        this.getMoney = getMoney;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public void setIsQuiet(String isQuiet) {
        this.isQuiet = isQuiet;
    }

    public void setIsStealth(int isStealth) {
        this.isStealth = isStealth;
    }

    public void setIsSucc(int isSucc) {
        this.isSucc = isSucc;
    }

    public void setMicGrade(int micGrade) {
        this.micGrade = micGrade;
    }

    public void setMicLevel(int micLevel) {
        this.micLevel = micLevel;
    }

    /**
     * Accepts any int, including negatives, and passing -1 puts the bean back to its unset
     * default.
     */
    public void setMicNum(int micNum) {
        this.micNum = micNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
     * Lists all 21 fields, with String values in single quotes and numbers bare. A null String
     * prints as the text null inside the quotes, for example city='null'.
     */
    @Override
    public String toString() {
        return "MicBean{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", wealth=" + wealth +
                ", micNum=" + micNum +
                ", isQuiet='" + isQuiet + '\'' +
                ", city='" + city + '\'' +
                ", connectStatus=" + connectStatus +
                ", setQuietUid=" + setQuietUid +
                ", getMoney=" + getMoney +
                ", dstMicNum=" + dstMicNum +
                ", isSucc=" + isSucc +
                ", dstMicUid=" + dstMicUid +
                ", dstNickname='" + dstNickname + '\'' +
                ", dstHeadimage='" + dstHeadimage + '\'' +
                ", changeType=" + changeType +
                ", micGrade=" + micGrade +
                ", micLevel=" + micLevel +
                ", headimage120='" + headimage120 + '\'' +
                ", sex=" + sex +
                ", isStealth=" + isStealth +
                '}';
    }
}
