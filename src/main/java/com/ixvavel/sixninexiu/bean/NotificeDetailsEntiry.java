package com.ixvavel.sixninexiu.bean;

/**
 * A tapped notification handed to the main screen as JSON: its type, title, room and user.
 */
public class NotificeDetailsEntiry {

    private int msgtype;
    private String title;
    private String rid;
    private String uid;

    public int getMsgtype() { return msgtype; }
    public void setMsgtype(int msgtype) { this.msgtype = msgtype; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
