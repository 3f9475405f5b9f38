package com.ixvavel.sixninexiu.im.db;

/**
 * One red-dot reminder, stored under its key ("mine_fans", "new_friend_message", ...). Status 1
 * means the reminder is unread.
 */
public class NewsRemind {

    private String key;
    private int status;
    private int count;
    private long time;

    public NewsRemind(String key, int status, int count, long time) {
        this.key = key;
        this.status = status;
        this.count = count;
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }
}
