/*
 * Mutable holder of one bookmark, with a getter and a setter for each of its four fields.
 */
package com.lzx.sdk.reader_widget.event;

/** A bookmark: the novel, the chapter and the first line of the marked page. */
public class BookMarkBean {
    private String bookId;
    /**
     * Primitive int, so an unset chapter position reads as 0 and can't be told apart from a real
     * position of 0.
     */
    private int chapterPosition;
    private String topLineContent;
    /**
     * Primitive long that defaults to 0 when it is never set.
     */
    private long time;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public String getTopLineContent() {
        return topLineContent;
    }

    public void setTopLineContent(String topLineContent) {
        this.topLineContent = topLineContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
