package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * An activity notice kept in the local notice store: title, body, image, link, time, and whether
 * it was opened ("true"/"false").
 */
public class ActivityNotification implements Serializable {

    private String title;
    private String body;
    private String imageUrl;
    private String url;
    private String time;
    private String clicked = "false";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getClicked() { return clicked; }
    public void setClicked(String clicked) { this.clicked = clicked; }
}
