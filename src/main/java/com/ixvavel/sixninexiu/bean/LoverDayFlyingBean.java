/*
 * Holds a user's and an anchor's nickname and head image, plus an int chocolate_id and rid. The
 * two nickname getters turn null or empty into "". The head image getters return stored values as
 * they are. So only the names are null-safe for display.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

public class LoverDayFlyingBean {

    private String user_nickname;
    private String user_headimage;
    private String anchor_nickname;
    private String anchor_headimage;
    private int chocolate_id;
    private int rid;


    public String getAnchor_headimage() {
        return anchor_headimage;
    }

    /**
     * TextUtils.isEmpty covers both null and "". A stored null returns "", and a stored "abc"
     * returns "abc". getUser_nickname below follows the same rule.
     */
    public String getAnchor_nickname() {
        return TextUtils.isEmpty(anchor_nickname) ? "" : anchor_nickname;
    }

    public int getChocolate_id() {
        return chocolate_id;
    }

    public int getRid() {
        return rid;
    }

    public String getUser_headimage() {
        return user_headimage;
    }

    public String getUser_nickname() {
        return TextUtils.isEmpty(user_nickname) ? "" : user_nickname;
    }

    public void setAnchor_headimage(String anchor_headimage) {
        this.anchor_headimage = anchor_headimage;
    }

    public void setAnchor_nickname(String anchor_nickname) {
        this.anchor_nickname = anchor_nickname;
    }

    public void setChocolate_id(int chocolate_id) {
        this.chocolate_id = chocolate_id;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setUser_headimage(String user_headimage) {
        this.user_headimage = user_headimage;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    /**
     * Reads the fields directly, not through the getters. A null nickname therefore prints as null
     * here, while getAnchor_nickname returns "" for it.
     */
    @Override
    public String toString() {
        return "LoverDayFlyingBean{" +
                "user_nickname='" + user_nickname + '\'' +
                ", user_headimage='" + user_headimage + '\'' +
                ", anchor_nickname='" + anchor_nickname + '\'' +
                ", anchor_headimage='" + anchor_headimage + '\'' +
                ", chocolate_id=" + chocolate_id +
                ", rid=" + rid +
                '}';
    }
}
