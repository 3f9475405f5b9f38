/*
 * One family member: user profile fields, in-family status, the role codes mtype and utype,
 * wealth, and a role display name. All data fields are Strings. mTypeName is filled by
 * FamilyData.handlerResult, which looks up the family's honor list using mtype.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountid; // 是否为主播：1是 0否
    private String addtime; // 加族时间
    private String fid; // 家族id
    private String headimage; // 用户头像
    private String id; // 用户在族的id
    /**
     * handlerResult parses this with Integer.parseInt, so it must hold a plain integer string.
     * Values 1 to 6 select honor entries 0 to 5.
     */
    private String mtype;    // 用户在族中的管理房
    private String nickname; // 用户昵称
    private String status; // 是否在族 0不在 1在族
    private String uid;
    /**
     * A String code, so compare it with equals rather than ==.
     */
    private String utype; // 人员类型：1:族长 2:副族长 3:统计 4:审核 5:校对 6 新人
    private String wealth;
   
    /**
     * Public and also reachable through getmTypeName and setmTypeName. It remains null for a
     * member whose mtype is outside 1 to 6, unless something else sets it.
     */
    public String mTypeName;
    
    
    public String getAccountid() {
        return accountid;
    }
    public String getAddtime() {
        return addtime;
    }
    public String getFid() {
        return fid;
    }
    public String getHeadimage() {
        return headimage;
    }
    public String getId() {
        return id;
    }
    public String getMtype() {
        return mtype;
    }
    public String getNickname() {
        return nickname;
    }
    public String getStatus() {
        return status;
    }
  
    public String getUid() {
        return uid;
    }
    public String getUtype() {
        return utype;
    }
    public String getWealth() {
        return wealth;
    }
    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setStatus(String status) {
        this.status = status;
    }
  
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setUtype(String utype) {
        this.utype = utype;
    }
    public void setWealth(String wealth) {
        this.wealth = wealth;
    }
    
    
    /**
     * The accessor names keep the lowercase m that follows get and set, matching the field, so
     * callers write getmTypeName.
     */
    public String getmTypeName() {
        return mTypeName;
    }
    public void setmTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
    }
    
}
