package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of channel/main/city: one page of the anchors in a province.
 */
public class AnchorPositionInfo implements Serializable {

    private int code;
    private String message;
    private List<AnchorInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AnchorInfo> getData() {
        return data;
    }
}
