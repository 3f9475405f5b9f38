/*
 * Holds one chapter entry: the chapter string, its chapterNo, its own id, the owning novelId,
 * isFree and status codes, and textCount, with plain accessors and no logic.
 */
package com.lzx.sdk.reader_business.entity;

public class NovelChapterBean {

    private String chapter;
    /**
     * Every numeric field is a boxed Integer with no default, so each getter returns null until
     * set, and unboxing that null throws NullPointerException.
     */
    private Integer chapterNo;
    private Integer id;
    private Integer isFree;
    /**
     * novelId is an Integer here and an int in Novel, so matching a chapter to a Novel unboxes
     * this value.
     */
    private Integer novelId;
    private Integer status;
    private Integer textCount;

    public String getChapter() {
        return chapter;
    }

    public Integer getChapterNo() {
        return chapterNo;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public Integer getNovelId() {
        return novelId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTextCount() {
        return textCount;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapterNo(Integer chapterNo) {
        this.chapterNo = chapterNo;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public void setNovelId(Integer novelId) {
        this.novelId = novelId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTextCount(Integer textCount) {
        this.textCount = textCount;
    }
}
