/*
 * Banner image loader that treats each banner item as an AdvertBean and has Glide load its image
 * URL into the given view.
 */
package com.lzx.sdk.reader_business.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzx.sdk.reader_business.entity.AdvertBean;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    public void loadImage(Context context, Object path, ImageView imageView) {
        // The cast throws ClassCastException if the banner was given items of any other type.
        AdvertBean image = (AdvertBean) path;
        Glide.with(context).load(image.getImgUrl()).into(imageView);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView view) {
        loadImage(context, path, view);
    }
}
