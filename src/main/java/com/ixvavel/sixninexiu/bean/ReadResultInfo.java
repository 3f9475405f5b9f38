/*
 * Standalone reply with its own code, message and list of ReadAnchorInfo. All three are read-only,
 * and the list is null if it is never filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of channel/mobileuser/getHistoryList: the rooms the user watched.
 */
public class ReadResultInfo implements Serializable {

    private int code;
    private String message;
    private List<ReadAnchorInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ReadAnchorInfo> getData() {
        return data;
    }
}
