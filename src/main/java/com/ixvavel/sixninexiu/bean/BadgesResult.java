package com.ixvavel.sixninexiu.bean;

/**
 * Reply of the badge lists (ucenter/my/sysBadge, myBadge).
 */
public class BadgesResult extends BaseResultInfo {

    private BadgesData data;

    public BadgesData getData() {
        return data;
    }

    public void setData(BadgesData data) {
        this.data = data;
    }
}
