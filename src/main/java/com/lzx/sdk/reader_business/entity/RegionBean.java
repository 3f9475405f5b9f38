/*
 * Plain holder for one region entry, with an empty constructor and a full one that sets all four
 * fields. Getters and setters pass values through unchanged. parentId and level are ints while id
 * is a boxed Long.
 */
package com.lzx.sdk.reader_business.entity;

/** A province or city of the region picker (stored by RegionBeanDao): level 1 provinces, their cities below by parentId. */
public class RegionBean {
    /**
     * Boxed Long, so the id can be null until one is assigned.
     */
    private Long id;
    private String name;
    private int parentId;
    private int level;

    public RegionBean() {
    }

    public RegionBean(Long id, String name, int parentId, int level) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.level = level;
    }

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
