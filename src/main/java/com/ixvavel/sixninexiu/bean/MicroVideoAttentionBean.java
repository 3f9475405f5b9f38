/*
 * Wraps a list of video entries with a numeric code and a message in a serializable,
 * response-style holder whose fields stay 0 or null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MicroVideoAttentionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;

    /**
     * Stays null until setData runs, so iterating over it needs a null check.
     */
    private List<VideoRoomBean.VideoInfo> data;

    private String message;

    public int getCode() {
        return code;
    }

    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<VideoRoomBean.VideoInfo> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
