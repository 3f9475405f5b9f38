/*
 * Plain holder for one slide's user data: uid, nickname, head image, poster and credit level. All
 * are kept as strings, each with a getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

public class SlideInfo {

    private String uid;
    private String nickname;
    private String headimage;
    private String webhallposter;
    /**
     * Kept as a String, so comparing or ranking levels needs parsing first; the value is null
     * until setCreditLevel runs.
     */
    private String creditLevel;

    public String getCreditLevel() {
        return creditLevel;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getWebhallposter() {
        return webhallposter;
    }

    public void setCreditLevel(String creditLevel) {
        this.creditLevel = creditLevel;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWebhallposter(String webhallposter) {
        this.webhallposter = webhallposter;
    }
}
