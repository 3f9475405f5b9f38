// Stand-in for TUIKit's GlideEngine: the photo picker's image engine, drawing thumbnails with Glide.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welretia.picture.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
