package com.ixvavel.sixninexiu.view;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Ties an image view to the image loader: bindImageView drops a display still pending for that
 * view, so the image asked for next is the one it shows.
 */
public class LoadingView {

    private final ImageLoader imageLoader;

    public LoadingView(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
    }

    public void bindImageView(ImageView imageView) {
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.cancelDisplayTask(imageView);
        }
    }
}
