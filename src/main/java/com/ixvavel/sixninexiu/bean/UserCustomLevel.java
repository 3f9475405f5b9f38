/*
 * Pairs a uid with a level URL string kept in the field mobileLevelUrl, which getLevelUrl,
 * setLevelUrl and toString expose under the name levelUrl.
 */
package com.ixvavel.sixninexiu.bean;

public class UserCustomLevel {
    // 用户 id
    private long uid;
    private String mobileLevelUrl;

    public String getLevelUrl() {
        return mobileLevelUrl;
    }

    public long getUid() {
        return uid;
    }

    public void setLevelUrl(String levelUrl) {
        this.mobileLevelUrl = levelUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UserCustomLevel{" +
                "uid=" + uid +
                ", levelUrl='" + mobileLevelUrl + '\'' +
                '}';
    }
}
