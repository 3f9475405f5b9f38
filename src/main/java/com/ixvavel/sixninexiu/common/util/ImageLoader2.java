/*
 * Declares an image-loading contract for ImageView targets: plain, placeholder, rounded-corner,
 * circular and GIF loads, plus reporting cache size, trimming memory and clearing memory and disk
 * caches. All behaviour lives in implementing classes.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader2 {
    String getCacheSize(Context context);

    void trimMemory(Context context, int level);

    void loadImage(Context context, String url, int placeholderResId, ImageView imageView);

    void loadImage(Object source, int placeholderResId, ImageView imageView);

    void loadImage(Object source, ImageView imageView);

    void loadImage(String url, int placeholderResId, ImageView imageView);

    void loadRoundedImage(String url, int placeholderResId, ImageView imageView, float radius, int cornerType);

    /**
     * Same parameters as the rounded overload above, plus a width and a height.
     */
    void loadRoundedImage(String url, int placeholderResId, ImageView imageView, float radius, int cornerType, int width, int height);

    void loadImage(String url, ImageView imageView);

    void clearMemoryCache(Context context);

    void loadCircleImage(Object source, ImageView imageView);

    void loadCircleImage(String url, int placeholderResId, ImageView imageView);

    void clearDiskCache(Context context);

    void loadGifImage(Object source, ImageView imageView);
}
