/*
 * Holds an integer code, a message and a list of AnchorInfo entries through plain accessors; it
 * extends no other class, so code and message are its own fields here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FocusAnchorMsgSettingResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private String message;
    private List<AnchorInfo> data;

    public int getCode() {
        return code;
    }

    public List<AnchorInfo> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<AnchorInfo> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
