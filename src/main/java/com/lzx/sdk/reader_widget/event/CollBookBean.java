/*
 * Mutable holder of a kept novel: its id, title, author, cover address, chapter count and
 * lastRead, each with a getter and a setter.
 */
package com.lzx.sdk.reader_widget.event;

/** A novel kept for reading (stored by CollBookBeanDao, key _id = the novel id). */
public class CollBookBean {
    /**
     * _id is a String while NovelDetailBean's id is a long, so moving a novel from one to the
     * other needs a conversion such as String.valueOf.
     */
    private String _id;
    private String title;
    private String author;
    private String cover;
    /**
     * Primitive int defaulting to 0, so an unset count reads the same as a novel with no chapters.
     */
    private int chaptersCount;
    /**
     * Kept as free text; nothing here checks its form.
     */
    private String lastRead;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }
}
