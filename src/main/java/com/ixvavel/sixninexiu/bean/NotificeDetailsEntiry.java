package com.ixvavel.sixninexiu.bean;

/**
 * What a tapped notification carries to MainTabActivity (as JSON) when the app was not running:
 * the message type (the system account, such as 200000 for friend requests), title, room and
 * user.
 */
public class NotificeDetailsEntiry {

    private int msgtype;
    private String title;
    private String rid;
    private String uid;

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
