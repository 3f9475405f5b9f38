/*
 * Getter-only holder of a novel's numeric id, title, author and cover address.
 */
package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

/** The novel of the reading page. */
public class NovelDetailBean {
    /**
     * Primitive long, so an id that is never filled reads as 0 rather than null.
     */
    private long id;
    private String title;
    private String author;
    private String coverUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
