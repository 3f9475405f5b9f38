/*
 * Mutable holder of three share strings, each set and read independently. No field is required, so
 * a share built from it must cope with the title, text or link being null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * What an advert or video page shares: its title, text and link.
 */
public class ShareAdvertise implements Serializable {
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
