/*
 * Runs on the controller's handler and places a downloaded, circle-cropped avatar into the SVGA
 * dynamic entity under its slot key; a null bitmap is skipped.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;

class BitmapDeliverTask implements Runnable {
    final Bitmap bitmap;
    final BitmapDownloadTask downloadTask;
    BitmapDeliverTask(BitmapDownloadTask downloadTask, Bitmap bitmap) {
        this.downloadTask = downloadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            downloadTask.dynamicItem.setDynamicImage(bitmap, downloadTask.key);
        }
    }
}
