package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The envelope of every API reply: code (200 = success) and message; subclasses add their data.
 */
public class BaseResultInfo implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
