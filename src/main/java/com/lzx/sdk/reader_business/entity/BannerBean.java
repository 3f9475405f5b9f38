/*
 * Holds a banner's action type, action URL and image URL with plain accessors; these are the same
 * three fields as AdvertBean, but actionType defaults to 0 instead of -1 and there is no
 * all-fields constructor.
 */
package com.lzx.sdk.reader_business.entity;

public class BannerBean {

    private int actionType;
    private String actionUrl;
    private String imgUrl;

    public int getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
