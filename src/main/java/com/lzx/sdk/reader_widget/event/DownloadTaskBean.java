/*
 * Mutable holder of a download task: its name, its novel's id and an int status.
 */
package com.lzx.sdk.reader_widget.event;

/** A chapter download of a novel (stored by DownloadTaskBeanDao). */
public class DownloadTaskBean {
    private String taskName;
    private String bookId;
    /**
     * A bare int with no named values here; it reads as 0 when it is never set.
     */
    private int status;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
