/*
 * Holds a head image, a nickname and wealth, all as strings, with plain accessors. The class is
 * Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LeaderInfoData implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after compatible changes to the class.
     * Changing this number makes copies written earlier fail to load.
     */
    private static final long serialVersionUID = 1;
    private String headimage;
    private String nickname;
    /**
     * Kept as text, so any numeric formatting or comparison is left to the caller.
     */
    private String wealth;

    public String getHeadimage() {
        return this.headimage;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getWealth() {
        return this.wealth;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }
}
