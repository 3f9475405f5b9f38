package com.lzx.sdk.reader_business.entity;

/** A search made before: the text and the kind of search (stored by SearchHistoryDao). */
public class SearchHistory {
    private Long id;
    private String name;
    private int type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
