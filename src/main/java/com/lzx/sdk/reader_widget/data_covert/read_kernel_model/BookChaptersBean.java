/*
 * Plain data holder with getters and setters: a catalogue, identified by _id, that names its novel
 * and source and keeps its chapters as a list of ChatpterBean. Each ChatpterBean holds a boxed id,
 * a title and a link.
 */
package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

import java.util.List;

/** A novel's catalogue as the reading page uses it: each chapter's id, title and text address. */
public class BookChaptersBean {
    private String _id;
    private String book;
    private String source;
    /**
     * The getter returns and the setter stores this same list reference, so a caller that changes
     * the list changes this bean. The list stays null until it is set.
     */
    private List<ChatpterBean> chapters;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<ChatpterBean> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChatpterBean> chapters) {
        this.chapters = chapters;
    }

    public static class ChatpterBean {
        /**
         * Boxed Integer, so a chapter can have a null id; unboxing that null into an int throws a
         * NullPointerException.
         */
        private Integer id;
        private String title;
        private String link;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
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
}
