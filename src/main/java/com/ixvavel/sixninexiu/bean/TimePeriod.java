package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * One top-card time slot: its text and status (1 = unavailable).
 */
public class TimePeriod implements Serializable {
    private String time;
    private int status;

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
