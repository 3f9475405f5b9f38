/*
 * Holder for one push message's text and time. It can be built in one step through the
 * two-argument constructor, or built empty and filled by the setters.
 */
package com.ixvavel.sixninexiu.bean;

public class SystemPushDaoBean {

    private String content;
    private long pushTime;

    public SystemPushDaoBean(String content,long pushTime) {
        this.content = content;
        this.pushTime = pushTime;
    }

    /**
     * Leaves content null and pushTime 0 until the setters run.
     */
    public SystemPushDaoBean() {
    }

    public String getContent() {
        return this.content;
    }

    public long getPushTime() {
        return this.pushTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
}
