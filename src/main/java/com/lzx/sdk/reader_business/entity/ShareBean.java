/*
 * Plain holder of what a share needs: the sharing user's uid, the novel and chapter ids and names,
 * a cover, a description and a sign string. Every field is a String, ids included. Each is read
 * and written only through its getter and setter, with no checks or defaults, so an unset field is
 * null.
 */
package com.lzx.sdk.reader_business.entity;

/** What is handed to the host app to share a novel. */
public class ShareBean implements java.io.Serializable {
    private String uid;
    private String novelId;
    private String novelName;
    private String chapterId;
    private String chapterName;
    private String coverUrl;
    private String desc;
    private String sign;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNovelId() {
        return novelId;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public String getNovelName() {
        return novelName;
    }

    public void setNovelName(String novelName) {
        this.novelName = novelName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
