/*
 * Mutable holder of a chapter to read; ChapterItem extends it with a selected flag.
 */
package com.lzx.sdk.reader_widget.page;

/** A chapter to read: its novel, id, title and the address of its text. */
public class TxtChapter {
    private String bookId;
    /**
     * Boxed Integer, so a chapter without an id keeps null, and unboxing that null into an int
     * throws a NullPointerException.
     */
    private Integer chapterId;
    private String title;
    private String link;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
