/*
 * Builds one Universal Image Loader option set. A single drawable serves as the loading, empty-URI
 * and failure image. Images are cached on disk and honour EXIF orientation.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;

import com.ixvavel.sixninexiu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionsFactory {
    public static DisplayImageOptions buildDefaultOptions() {
        return  new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).resetViewBeforeLoading(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360))
                .build();
    }
}
