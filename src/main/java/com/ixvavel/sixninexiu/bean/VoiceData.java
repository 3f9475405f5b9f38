/*
 * Holds two strings, bgImg and topicContent, each null until its setter runs; no serialVersionUID
 * is declared, so field changes alter the computed one.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 声优秀页面
 */

public class VoiceData implements Serializable {

    private String bgImg;
    private String topicContent;

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
