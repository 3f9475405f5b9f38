/*
 * Holds one user's profile and account data as a plain mutable bean, with a getter and a setter
 * per field and no logic between them. Every field is a boxed type, so any value the source did
 * not supply stays null. RequestFormat reads the clientSignature from the instance that
 * ClientUserManager returns and sends it as appSign with each request it builds.
 */
package com.lzx.sdk.reader_business.entity;

public class UserInfo {

    /**
     * Boxed Integer and Long fields start as null, and unboxing one into an int or long before it
     * has been set throws NullPointerException.
     */
    private Integer actions;
    private String avatar;
    private Long birthday;
    /**
     * Copied into RequestFormat's appSign when a RequestFormat is constructed, so a later change
     * here does not reach instances built earlier.
     */
    private String clientSignature;
    private Integer inviteNum;
    private String mobilePhone;
    private Long modifiedTime;
    private Integer readFinish;
    private Integer readHave;
    private Integer readLength;

    /**
     * The Region object and regionId are stored separately, and nothing here keeps them consistent
     * with each other.
     */
    private Region region;
    private Integer regionId;
    private Long registerTime;
    private Integer sex;
    private String slogen;
    private Integer status;
    private Integer userFreeDay;
    private Integer userId;
    private Integer userMoney;
    private Integer userPoint;
    private String username;


    /**
     * Getters return the stored reference as is, including null.
     */
    public Integer getActions() {
        return actions;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getClientSignature() {
        return clientSignature;
    }

    public Integer getInviteNum() {
        return inviteNum;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public Integer getReadFinish() {
        return readFinish;
    }

    public Integer getReadHave() {
        return readHave;
    }

    public Integer getReadLength() {
        return readLength;
    }

    public Region getRegion() {
        return region;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public Long getRegisterTime() {
        return registerTime;
    }

    public Integer getSex() {
        return sex;
    }

    public String getSlogen() {
        return slogen;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUserFreeDay() {
        return userFreeDay;
    }

    /**
     * Returns a boxed Integer, so comparing two ids with == compares references and can be false
     * for equal values outside the small cached range.
     */
    public Integer getUserId() {
        return userId;
    }

    public Integer getUserMoney() {
        return userMoney;
    }

    public Integer getUserPoint() {
        return userPoint;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters store the argument without checking it, so null, zero or negative values are
     * accepted.
     */
    public void setActions(Integer actions) {
        this.actions = actions;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setClientSignature(String clientSignature) {
        this.clientSignature = clientSignature;
    }

    public void setInviteNum(Integer inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReadFinish(Integer readFinish) {
        this.readFinish = readFinish;
    }

    public void setReadHave(Integer readHave) {
        this.readHave = readHave;
    }

    public void setReadLength(Integer readLength) {
        this.readLength = readLength;
    }

    /**
     * Setting region leaves regionId unchanged, so callers that need both must set both.
     */
    public void setRegion(Region region) {
        this.region = region;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public void setRegisterTime(Long registerTime) {
        this.registerTime = registerTime;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setSlogen(String slogen) {
        this.slogen = slogen;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserFreeDay(Integer userFreeDay) {
        this.userFreeDay = userFreeDay;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserMoney(Integer userMoney) {
        this.userMoney = userMoney;
    }

    public void setUserPoint(Integer userPoint) {
        this.userPoint = userPoint;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
