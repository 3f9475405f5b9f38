/*
 * Holds the header of a game message: a long uid plus int rid, serverid and msgid, with plain
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class GameHeadInfo {

    /**
     * uid is a long, so it can hold values beyond the int range used by the other three fields.
     */
    private long uid;
    private int rid;
    private int serverid;
    private int msgid;

    public int getMsgid() {
        return msgid;
    }

    public int getRid() {
        return rid;
    }

    public int getServerid() {
        return serverid;
    }

    public long getUid() {
        return uid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
