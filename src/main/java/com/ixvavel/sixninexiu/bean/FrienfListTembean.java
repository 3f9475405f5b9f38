/*
 * Holds one user entry made only of strings, uid, accountid, nickname, rid, dan, headimage, grade
 * and wealthlevel, and can nest another instance of itself through anchorDan.
 */
package com.ixvavel.sixninexiu.bean;

public class FrienfListTembean {

    private String uid;
    private String accountid;
    private String nickname;
    private String rid;
    private String dan;
    private String headimage;
    private String grade;
    /**
     * wealthlevel is a String here, so numeric comparisons need parsing, and a non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private String wealthlevel;
    /**
     * Self-referential field: the nested instance has its own anchorDan, so code that walks the
     * chain must stop on null, and it would loop forever if an instance were set as its own
     * anchorDan.
     */
    private FrienfListTembean anchorDan;



    public String getAccountid() {
        return accountid;
    }

    public FrienfListTembean getAnchorDan() {
        return anchorDan;
    }

    public String getDan() {
        return dan;
    }

    public String getGrade() {
        return grade;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public String getWealthlevel() {
        return wealthlevel;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setAnchorDan(FrienfListTembean anchorDan) {
        this.anchorDan = anchorDan;
    }

    public void setDan(String dan) {
        this.dan = dan;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWealthlevel(String wealthlevel) {
        this.wealthlevel = wealthlevel;
    }
}
