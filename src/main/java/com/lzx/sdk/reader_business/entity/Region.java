package com.lzx.sdk.reader_business.entity;

/** The region of a reader user's profile. */
public class Region {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
