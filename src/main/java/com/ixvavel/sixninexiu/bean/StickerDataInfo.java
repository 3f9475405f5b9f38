package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Sticker state sent with PK data: status, end time and sticker id, all as text.
 */
public class StickerDataInfo implements Serializable {

    private String status;
    private String endTime;
    private String stickerId;

    public String getStatus() {
        return status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStickerId() {
        return stickerId;
    }
}
