/*
 * Static helpers that pick a Glide RequestManager for the caller's kind of host, then load an
 * address into an ImageView: plain, centre-cropped or circle-cropped.
 */
package com.lzx.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/** The reader's pictures (covers, avatars, banners), loaded with Glide. */
public class ImageLoader2 {

    /**
     * Checks Fragment first, then Activity, before the Context cast, so Glide binds the request to
     * the narrowest lifecycle. Any other type makes that cast throw ClassCastException.
     */
    private static RequestManager with(Object context) {
        if (context instanceof Fragment) {
            return Glide.with((Fragment) context);
        }
        if (context instanceof Activity) {
            return Glide.with((Activity) context);
        }
        return Glide.with((Context) context);
    }

    public static void loadImage(Object context, ImageView imageView, String url) {
        with(context).load(url).into(imageView);
    }

    /**
     * Works the same as loadImage.
     */
    public static void load(Object context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void loadCover(Object context, ImageView imageView, String url) {
        with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    /**
     * Sends the same centre-crop request as loadCover.
     */
    public static void loadBackground(Object context, ImageView imageView, String url) {
        with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    /**
     * The circle crop gives round avatar pictures.
     */
    public static void loadAvatar(Object context, ImageView imageView, String url) {
        with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
