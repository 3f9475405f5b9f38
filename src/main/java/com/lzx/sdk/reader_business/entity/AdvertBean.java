/*
 * Holds an advert's image URL, action URL and action type, as carried in TopicBlock's ad field,
 * with accessors and no logic.
 */
package com.lzx.sdk.reader_business.entity;

public class AdvertBean {

    /**
     * Stays -1 when the no-argument constructor is used and no setter runs.
     */
    private int actionType = -1;
    private String imgUrl;
    private String actionUrl;

    public AdvertBean() {
    }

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

    /**
     * Argument order is actionType, actionUrl, imgUrl, which differs from the field order.
     */
    public AdvertBean(int actionType, String actionUrl, String imgUrl) {
        this.actionType = actionType;
        this.actionUrl = actionUrl;
        this.imgUrl = imgUrl;
    }

}
