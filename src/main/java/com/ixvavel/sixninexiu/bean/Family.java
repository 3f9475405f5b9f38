/*
 * Serializable holder for one family record. It holds fid, fname, badge, background, description,
 * notice text, honor, level, status and member and anchor counts, plus a user's uid, nickname,
 * head image and avatar, with identity, id and value. Getters and setters only store and return
 * values, with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so any change to the fields stops previously serialized copies
 * from reading back.
 */
public class Family implements Serializable {
    private String addtime;
    private String fbadge;
    private String fbackground;
    private String fdesc;
    private String fid;
    private String fname;

    private String headimage;
    /**
     * level and the counts below are ints and stay 0 when the JSON omits them.
     */
    private int level;
    private String nickname;
    private String status;

    private String uid;
    private int membernum;
    private int anchornum;
    private String avatar;
    /**
     * An int, unlike the string fbadge and fbackground fields.
     */
    private int familyBadgeBg;
    private String fnotic;
    private String honor;
    // 1 自己加入，2 推荐加入，3 普通存在
    private String identity;
    private String id;

    private String value;

    public String getAddtime() {
        return addtime;
    }

    public int getAnchornum() {
        return anchornum;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFamilyBadgeBg() {
        return familyBadgeBg;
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

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getFnotic() {
        return fnotic;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getHonor() {
        return honor;
    }

    public String getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public int getLevel() {
        return level;
    }

    public int getMembernum() {
        return membernum;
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

    public String getValue() {
        return value;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAnchornum(int anchornum) {
        this.anchornum = anchornum;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFamilyBadgeBg(int familyBadgeBg) {
        this.familyBadgeBg = familyBadgeBg;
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

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFnotic(String fnotic) {
        this.fnotic = fnotic;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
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

    public void setValue(String value) {
        this.value = value;
    }
}
