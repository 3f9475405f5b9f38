/*
 * Carries what a loader needs for one image: the source address, the target ImageView and a
 * requested width and height. Subclasses set these protected fields, and callers read them through
 * getters.
 */
package com.ixvavel.sixninexiu.loader;

import android.widget.ImageView;

/**
 * 图片加载请求参数
 */
public class ImageRequest {

    /**
     * 网络地址
     */
    protected String url;
    /**
     * 目标控件
     */
    protected ImageView target;
    /**
     * 宽
     */
    protected int width;
    /**
     * 高
     */
    protected int height;

    public int getHeight() {
        return height;
    }

    public ImageView getTarget() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }
}
