/*
 * One song entry of three mutable Strings: id, name and original. Because id is text, any numeric
 * ordering or comparison needs parsing by the caller.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PlaySongEntity implements Serializable {

    private String id;
    private String name;
    private String original;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

}
