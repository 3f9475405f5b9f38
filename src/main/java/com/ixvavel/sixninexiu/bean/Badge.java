package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A badge a user wears: its id string and image url.
 */
public class Badge implements Serializable {

    private String id;
    /** The badge image. */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
