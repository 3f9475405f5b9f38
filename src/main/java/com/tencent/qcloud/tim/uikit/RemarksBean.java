/*
 * Carries one user's profile for a list: account and user ids, group name, nickname, portrait,
 * badge and vip fields, remark name, a first_case string, level and follow or fan counts, and two
 * display flags. Either constructor builds it; every field also has a plain getter and setter that
 * store and return values as they are.
 */
package com.tencent.qcloud.tim.uikit;

public class RemarksBean {
    private String accountid;
    private String uid;
    private String groupName;
    private String nickname;
    private String portrait;
    private String familyBadge;
    private String fid;
    private String vipid;
    private String remark_name;
    private String first_case;
    private String rid;
    private int wealthlevel;
    private int followNum;
    private int fansNum;
    /**
     * Together with isShowRedPoint, its getter and setter are named getIsShowRemark and
     * setIsShowRemark rather than isShowRemark, so code that looks up accessors by name must use
     * those names.
     */
    private boolean isShowRemark;
    private boolean isShowRedPoint;

    /**
     * Parameter order does not follow field order: groupName comes first, then uid, then
     * accountid, so positional calls must follow this signature or values land in the wrong
     * fields.
     */
    public RemarksBean(String groupName, String uid, String accountid, String nickname, String portrait, String familyBadge, String fid, String vipid, String remark_name, String first_case, String rid, int wealthlevel, int followNum, int fansNum, boolean isShowRemark, boolean isShowRedPoint) {
        this.groupName = groupName;
        this.uid = uid;
        this.accountid = accountid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.familyBadge = familyBadge;
        this.fid = fid;
        this.vipid = vipid;
        this.remark_name = remark_name;
        this.first_case = first_case;
        this.rid = rid;
        this.wealthlevel = wealthlevel;
        this.followNum = followNum;
        this.fansNum = fansNum;
        this.isShowRemark = isShowRemark;
        this.isShowRedPoint = isShowRedPoint;
    }

    /**
     * Leaves every String null, every count 0 and both flags false until setters fill them.
     */
    public RemarksBean() {
    }

    public String getAccountid() {
        return accountid;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    /**
     * Returns the stored count as given; no range is enforced, so a setter can store a negative
     * value.
     */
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

    public boolean getIsShowRedPoint() {
        return isShowRedPoint;
    }

    public boolean getIsShowRemark() {
        return isShowRemark;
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

    public void setIsShowRedPoint(boolean isShowRedPoint) {
        this.isShowRedPoint = isShowRedPoint;
    }

    public void setIsShowRemark(boolean isShowRemark) {
        this.isShowRemark = isShowRemark;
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
