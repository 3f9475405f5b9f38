/*
 * Standalone reply holding code, message and a list of AnchorInfo. It exposes them through getters
 * only, with no setters to change them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of the search page's recommended rooms.
 */
public class SearchRecommendResult implements Serializable {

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
