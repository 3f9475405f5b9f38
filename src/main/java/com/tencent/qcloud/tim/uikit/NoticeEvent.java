/*
 * Holds one notice as a mutable record: its type code, name, content, display time text and a
 * saved timestamp, plus a read flag that setRead can flip.
 */
package com.tencent.qcloud.tim.uikit;

public class NoticeEvent {

    private int noticeType;
    private String noticeName;
    private String noticeContent;
    private String noticeTime;
    /**
     * Boxed Long, so unlike the other fields' primitives it can be null, and getSaveTime passes
     * that null on to callers.
     */
    private Long saveTime;
    /**
     * The false initializer never shows, because the only constructor always overwrites it with
     * its isRead argument.
     */
    private boolean isRead = false;

    public NoticeEvent(int noticeType, String noticeName, String noticeContent, String noticeTime,Long saveTime,boolean isRead) {
        this.noticeType = noticeType;
        this.noticeName = noticeName;
        this.noticeContent = noticeContent;
        this.noticeTime = noticeTime;
        this.saveTime = saveTime;
        this.isRead = isRead;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }
}
