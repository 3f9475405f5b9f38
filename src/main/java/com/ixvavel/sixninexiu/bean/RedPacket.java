/*
 * Holds four values for one RedPacket: count, downtime and status ints plus a key string, each
 * with a direct accessor. The three ints read as 0 until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class RedPacket implements Serializable {
    private int redbag_count;

    public int getRedbag_count() {
        return redbag_count;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public String getRedbag_key() {
        return redbag_key;
    }

    public int getRedbag_status() {
        return redbag_status;
    }

    /**
     * Setters take camelCase parameters and assign to the snake_case fields without a this.
     * qualifier. This works only because the names differ.
     */
    public void setRedbag_count(int redbagCount) {
        redbag_count = redbagCount;
    }

    public void setRedbag_downtime(int redbagDowntime) {
        redbag_downtime = redbagDowntime;
    }

    public void setRedbag_key(String redbagKey) {
        redbag_key = redbagKey;
    }

    public void setRedbag_status(int redbagStatus) {
        redbag_status = redbagStatus;
    }

    private int redbag_downtime;
    private String redbag_key;
    private int redbag_status;
}
