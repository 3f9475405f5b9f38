package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * One entry of a rank board: the anchor (ids, name, level, head frame, badge title), whether it is
 * live (status "1"), its board figures (totalprice, value) and whether the user follows it.
 */
public class AnchorBean implements Serializable {
    private String uid;
    private String rid;
    private String accountid;
    private String nickname;
    private String status;
    private String creditlevel;
    private String headframe;
    private String headimage120;
    private String badgeTitle;
    private String totalprice;
    private String value;
    private boolean followed;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStatus() {
        return status;
    }

    public String getCreditlevel() {
        return creditlevel;
    }

    public String getHeadframe() {
        return headframe;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getValue() {
        return value;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
