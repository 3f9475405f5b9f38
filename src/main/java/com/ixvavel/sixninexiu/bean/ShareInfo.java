/*
 * Share payload with four mutable strings and an int playType. playType defaults to 0 when it is
 * never set, so any code that branches on it sees 0 both for an explicit 0 and for a missing
 * value.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private String title;
    private String content;
    private String image;
    private String url;
    private int playType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

}
