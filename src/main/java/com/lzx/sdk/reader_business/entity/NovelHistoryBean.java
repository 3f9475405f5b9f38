/*
 * Holds a novel record for reading history with plain accessors and no logic. Its twelve fields
 * match Novel's fields of the same names and types, but it lacks desc, isFree, template, source,
 * sourceUrl, price, textCount and the checked, bookshelf and read-time flags.
 */
package com.lzx.sdk.reader_business.entity;

public class NovelHistoryBean {

    /**
     * All numeric fields are primitives, so the no-argument constructor leaves them at 0 (0.0 for
     * utime) and the strings at null; unlike Novel, no field has an explicit default.
     */
    private long id;
    private int novelId;
    private String title;
    private String introduction;
    private int novelType;
    private String coverUrl;
    private String author;
    private int chapterCount;
    private int status;
    private int isFinish;
    private String copyright;
    private float utime;


    /**
     * Arguments follow the field declaration order exactly, id first and utime last, so positional
     * callers can read the field list to see where each value goes.
     */
    public NovelHistoryBean(long id, int novelId, String title, String introduction, int novelType, String coverUrl, String author, int chapterCount, int status, int isFinish, String copyright, float utime) {
        this.id = id;
        this.novelId = novelId;
        this.title = title;
        this.introduction = introduction;
        this.novelType = novelType;
        this.coverUrl = coverUrl;
        this.author = author;
        this.chapterCount = chapterCount;
        this.status = status;
        this.isFinish = isFinish;
        this.copyright = copyright;
        this.utime = utime;
    }

    public NovelHistoryBean() {
    }

    public String getAuthor() {
        return this.author;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public long getId() {
        return this.id;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getIsFinish() {
        return this.isFinish;
    }

    public int getNovelId() {
        return this.novelId;
    }

    public int getNovelType() {
        return this.novelType;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Like every numeric getter here, returns a primitive, so an unset value reads as 0 rather
     * than null.
     */
    public float getUtime() {
        return this.utime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setNovelId(int novelId) {
        this.novelId = novelId;
    }

    public void setNovelType(int novelType) {
        this.novelType = novelType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUtime(float utime) {
        this.utime = utime;
    }
}
