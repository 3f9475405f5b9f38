/*
 * Immutable pairing of a path and a grid index. Both are fixed at construction, so moving a photo
 * means building a new instance.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 待上传的本地照片: 文件路径与它在照片格子中的位置。
 */
public class PhotoBean {
    private final String path;
    private final int position;

    public PhotoBean(String path, int position) {
        this.path = path;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }
}
