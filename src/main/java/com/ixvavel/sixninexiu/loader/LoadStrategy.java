package com.ixvavel.sixninexiu.loader;

import android.content.Context;

/**
 * 加载策略
 */
public interface LoadStrategy<T extends ImageRequest> {

    /**
     * 加载图片
     */
    void load(Context context, T request);

    /**
     * 释放资源
     */
    void clear(Context context, T request);

}
