/*
 * Each of the four Strings is set independently and starts as null. A share built from a
 * half-filled instance therefore gets null for every missing part, with no fallback text applied
 * here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** 手机开播的分享内容：链接、标题、文案、缩略图。 */
public class SharePhoneLive implements Serializable {
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * thumbUrl holds the thumbnail's address as text, not the image itself.
     */
    private String thumbUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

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

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
