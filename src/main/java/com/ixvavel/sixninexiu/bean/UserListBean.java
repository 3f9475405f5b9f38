/*
 * Holds one user entry as plain mutable state: string identifiers and display text, two count
 * fields, a wealth level and two flags. Every field is read and written through a matching getter
 * and setter with no checks, so each one is null, 0 or false until it is set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping any field changes that value, and instances serialized earlier then fail to load
 * with InvalidClassException.
 */
public class UserListBean implements Serializable {

    private String rid;
    private String uid;
    private String remark_name;
    /**
     * JavaBeans introspection derives the property name showRedPoint from isShowRedPoint() and
     * setShowRedPoint(), which differs from this field's name. Code that reads by field and code
     * that reads by property therefore use different keys.
     */
    private boolean isShowRedPoint;
    private String familyBadge;
    private String first_case;
    private String portrait;
    private String nickname;
    private int wealthlevel;
    private String accountid;
    private String vipid;
    private int fansNum;
    private int followNum;
    /**
     * fid is a String here, while UserPageInfoBean.UserBean keeps its fid as an int. Copying
     * between the two needs a conversion and handling for null or non-numeric text.
     */
    private String fid;
    private String groupName;
    private boolean isShowRemark;

    public String getAccountid() {
        return accountid;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getFid() {
        return fid;
    }

    public String getFirst_case() {
        return first_case;
    }

    public int getFollowNum() {
        return followNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public String getVipid() {
        return vipid;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }


    public boolean isShowRemark() {
        return isShowRemark;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFirst_case(String first_case) {
        this.first_case = first_case;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }

    public void setShowRemark(boolean pShowRemark) {
        isShowRemark = pShowRemark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVipid(String vipid) {
        this.vipid = vipid;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }
}
