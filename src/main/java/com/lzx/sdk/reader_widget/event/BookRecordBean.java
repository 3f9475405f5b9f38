package com.lzx.sdk.reader_widget.event;

/** Where the reader stopped in a novel (stored by BookRecordBeanDao, key bookId). */
public class BookRecordBean {
    private String bookId;
    private int chapter;
    private int pagePos;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
