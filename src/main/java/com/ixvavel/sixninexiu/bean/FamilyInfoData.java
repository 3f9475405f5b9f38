/*
 * Profile of one family: creation time, two admin IDs, badge and background images, name,
 * description, notice, honor setting, counts and status. Only anchornum and membernum are ints and
 * read 0 when unset. Every other data field is a String that stays null when unset. It holds no
 * logic beyond its accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String addtime; // 创建时间
    /**
     * A String ID, so match it against a user ID with equals; fuid below is a separate ID and not
     * interchangeable with it.
     */
    private String adminid;  //族长Id
    private int anchornum; // 主播数
    private String fbackground; // 族背景
    private String fbadge; // 族名片url
    private String fdesc; // 族描述
    private String fname; // 族名称
    private String fnotic;// 族公告
    private String fuid; // 管理员Id
    /**
     * Kept as one raw String, unlike FamilyData, whose honor is a list that handlerResult indexes
     * by member type. Nothing here splits or parses it.
     */
    private String honor; // 部长位数(34,9)
    /**
     * A String, so compare IDs with equals, not ==.
     */
    private String id; // 族id
    private int membernum; // 成员数
    /**
     * A String with no listed values, so test it with equals against whatever codes the caller
     * expects.
     */
    private String status;
   
    public String getAddtime() {
        return addtime;
    }
    public String getAdminid() {
        return adminid;
    }
    public int getAnchornum() {
        return anchornum;
    }
    public String getFbackground() {
        return fbackground;
    }
    public String getFbadge() {
        return fbadge;
    }

    public String getFdesc() {
        return fdesc;
    }
    public String getFname() {
        return fname;
    }
    public String getFnotic() {
        return fnotic;
    }
    public String getFuid() {
        return fuid;
    }
    public String getHonor() {
        return honor;
    }
    public String getId() {
        return id;
    }

    public int getMembernum() {
        return membernum;
    }
    public String getStatus() {
        return status;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }
    public void setAnchornum(int anchornum) {
        this.anchornum = anchornum;
    }
    public void setFbackground(String fbackground) {
        this.fbackground = fbackground;
    }
    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }
    public void setFdesc(String fdesc) {
        this.fdesc = fdesc;
    }
    public void setFname(String fname) {
        this.fname = fname;
    }
    public void setFnotic(String fnotic) {
        this.fnotic = fnotic;
    }
    public void setFuid(String fuid) {
        this.fuid = fuid;
    }
    public void setHonor(String honor) {
        this.honor = honor;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }
    public void setStatus(String status) {
        this.status = status;
    } 
    
    
   
}
