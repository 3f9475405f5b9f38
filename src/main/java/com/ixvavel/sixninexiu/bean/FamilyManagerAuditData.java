/*
 * One entry in a join-application review list: the applicant's profile (nickname, avatar, level,
 * identity and anchor flag), the target family, the application times, the review status and the
 * handling admin. Status codes and flags are Strings, so they are compared as text. The accessors
 * follow the field spellings exactly, so renaming a field also renames the getter and setter other
 * code calls.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyManagerAuditData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Its comment treats it as an anchor flag even though it is named like an account ID. It is a
     * String, so test it with equals.
     */
    private String accountid; // 是否是主播
    private String adminid; // 当前操作人
    private String admintime; // 开始处理时间
    private String applytime_formate; // 申请时间
    /**
     * Compare with equals against "1", "2" or "3". A null value matches none of them, so handle it
     * as its own case.
     */
    private String appystuts; // 1审核中 2 passno通过 3 no不通过
    private String appytime; // 申请时间
    private String fid;  // 族id
    private String fname; // 族名称
    private String headimage; // 头像
    private String id;  //  id
    private String identity; // 身份
    /**
     * Level is a String, so sorting or comparing levels numerically needs parsing first.
     */
    private String level; // 等级
    private String nickname; // 昵称
    private int type;
    private String uid;
   
    public String getAccountid() {
        return accountid;
    }
    public String getAdminid() {
        return adminid;
    }
    
    public String getAdmintime() {
        return admintime;
    }
    public String getApplytime_formate() {
        return applytime_formate;
    }
    public String getAppystuts() {
        return appystuts;
    }
    public String getAppytime() {
        return appytime;
    }
    public String getFid() {
        return fid;
    }
    public String getFname() {
        return fname;
    }
    public String getHeadimage() {
        return headimage;
    }
    public String getId() {
        return id;
    }
    public String getIdentity() {
        return identity;
    }
    public String getLevel() {
        return level;
    }
    
    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }
    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }
    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }
    public void setAdmintime(String admintime) {
        this.admintime = admintime;
    }
    public void setApplytime_formate(String applytime_formate) {
        this.applytime_formate = applytime_formate;
    }
    public void setAppystuts(String appystuts) {
        this.appystuts = appystuts;
    }
    public void setAppytime(String appytime) {
        this.appytime = appytime;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public void setFname(String fname) {
        this.fname = fname;
    }
    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIdentity(String identity) {
        this.identity = identity;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    
}
