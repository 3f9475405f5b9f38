/*
 * Forwards each call to Glide, which caches images on disk and in memory. Calls that take an
 * ImageView bind the request to that view's lifecycle. The Context overload of loadImage binds it
 * to the context instead. Each load sets its own placeholder, crop or GIF decoding, then hands the
 * result to Glide's into(), which loads asynchronously. The cache methods read the size of Glide's
 * photo cache folder, trim it, or clear it.
 */
package com.ixvavel.sixninexiu.imageloader.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.common.util.ImageLoader2;

import java.io.File;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The image loader behind ImageLoaderUtil's delegate calls, done with Glide: plain, placeholder,
 * round, rounded-corner and GIF loads, and the cache size and clearing.
 */
public class GlideImageLoaderDelegate implements ImageLoader2 {

    /** Glide's disk cache size, as "0.00MB". */
    @Override
    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        // With no cache folder the size is 0, so the result reads "0.00MB".
        long size = dir == null ? 0 : sizeOf(dir);
        // The size is in bytes, divided by 1024² and shown to two decimals; for example, 1572864
        // bytes gives "1.50MB". Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    /**
     * Adds up file lengths depth-first. A plain file gives its length, and a folder gives the sum
     * over its children.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder it cannot read. That folder then counts as 0 bytes
        // instead of failing the whole sum.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    @Override
    public void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    @Override
    public void loadImage(Context context, String url, int placeholderResId, ImageView imageView) {
        // The same resource is used as the placeholder and the error image, so a failed load keeps
        // showing it.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId)).into(imageView);
    }

    @Override
    public void loadImage(Object source, int placeholderResId, ImageView imageView) {
        Glide.with(imageView).load(source).apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId)).into(imageView);
    }

    @Override
    public void loadImage(Object source, ImageView imageView) {
        Glide.with(imageView).load(source).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeholderResId, ImageView imageView) {
        // The cast to Object picks the Object overload. Without it, the call would resolve to this
        // method again and recurse forever.
        loadImage((Object) url, placeholderResId, imageView);
    }

    @Override
    public void loadRoundedImage(String url, int placeholderResId, ImageView imageView, float radius, int cornerType) {
        // CenterCrop runs first, so the corners are rounded on the cropped bitmap that fills the
        // view. The radius is cut to an int (7.9 becomes 7), and the margin is 0.
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholderResId)
                        .transform(new CenterCrop(), new RoundedCornersTransformation((int) radius, 0, cornerType(cornerType))))
                .into(imageView);
    }

    @Override
    public void loadRoundedImage(String url, int placeholderResId, ImageView imageView, float radius, int cornerType, int width, int height) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).override(width, height)
                        .transform(new CenterCrop(), new RoundedCornersTransformation((int) radius, 0, cornerType(cornerType))))
                .into(imageView);
    }

    /** The corner type by its ordinal in RoundedCornersTransformation.CornerType (0 = all). */
    private static RoundedCornersTransformation.CornerType cornerType(int cornerType) {
        RoundedCornersTransformation.CornerType[] types = RoundedCornersTransformation.CornerType.values();
        // Any number outside the enum's range, such as -1 or 99, falls back to ALL rather than
        // throwing.
        return cornerType >= 0 && cornerType < types.length ? types[cornerType] : RoundedCornersTransformation.CornerType.ALL;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // The Object cast again keeps this call from resolving back to itself.
        loadImage((Object) url, imageView);
    }

    @Override
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void loadCircleImage(Object source, ImageView imageView) {
        // This load has no placeholder, so the view stays as it was until the circle-cropped image
        // arrives.
        Glide.with(imageView).load(source).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    @Override
    public void loadCircleImage(String url, int placeholderResId, ImageView imageView) {
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(placeholderResId)).into(imageView);
    }

    /** Blocking: call it off the main thread, as Glide requires. */
    @Override
    public void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void loadGifImage(Object source, ImageView imageView) {
        // asGif makes Glide decode the source as an animated GIF.
        Glide.with(imageView).asGif().load(source).into(imageView);
    }
}
