package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * One page of the picked-photo preview: shows a local picture, scaled to fit.
 */
public class PhotoPreview extends ImageView {

    public PhotoPreview(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void loadImage(ImageLoader imageLoader, String filePath) {
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), this);
    }
}
