/*
 * Describes one music track as eight String fields with plain accessors. It is serializable but
 * declares no serialVersionUID, so the JVM derives one from the class shape, and edits to the
 * class change it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MusicInfo implements Serializable {

    private String id;
    private String imgUrl;
    private String mtype;
    private String musicUrl;
    private String name;
    private String singer;
    /**
     * sort and usenum are Strings, so ordering by them compares text. For example, "10" sorts
     * before "9" unless the values are parsed to numbers first.
     */
    private String sort;
    private String usenum;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMtype() {
        return mtype;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getSort() {
        return sort;
    }

    public String getUsenum() {
        return usenum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUsenum(String usenum) {
        this.usenum = usenum;
    }
}
