package com.lzx.sdk.reader_business.entity;

/** A shelf novel as handed to the host app by getBookshelfData (as JSON). */
public class NovelProvide {
    private long id;
    private String title;
    private String introduction;
    private String coverUrl;
    private String author;

    public NovelProvide(long id, String title, String introduction, String coverUrl, String author) {
        this.id = id;
        this.title = title;
        this.introduction = introduction;
        this.coverUrl = coverUrl;
        this.author = author;
    }
}
