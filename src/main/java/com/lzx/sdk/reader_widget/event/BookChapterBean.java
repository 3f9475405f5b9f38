/*
 * Mutable holder of one stored chapter: its own string id, the id of its novel, its title, its
 * link and its position, each with a getter and a setter.
 */
package com.lzx.sdk.reader_widget.event;

/** A chapter of a novel kept for reading (stored by BookChapterBeanDao). */
public class BookChapterBean {
    private String id;
    /**
     * Both ids are Strings here, while the catalogue beans use Integer chapter ids.
     */
    private String bookId;
    private String title;
    private String link;
    /**
     * Primitive int, so it reads as 0 when it is never set.
     */
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
