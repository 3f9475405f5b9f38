package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A badge of the new badge list: id and status (whether the user has lit it).
 */
public class BadgeNewBean implements Serializable {

    private String id;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
