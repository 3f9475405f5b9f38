/*
 * Fetches one avatar over HTTP on a pool thread, crops it to a circle through
 * HatSvgaController.toCircleBitmap, and posts a BitmapDeliverTask to the controller's handler, so
 * the dynamic entity is only updated on that handler's thread. A failed fetch is only printed.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.opensource.svgaplayer.SVGADynamicEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BitmapDownloadTask implements Runnable {
    final String url;
    final SVGADynamicEntity dynamicItem;
    final String key;
    final HatSvgaController owner;

    BitmapDownloadTask(HatSvgaController owner, String url, SVGADynamicEntity dynamicItem, String key) {
        this.owner = owner;
        this.url = url;
        this.dynamicItem = dynamicItem;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            URL targetUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();
            // Only the connect timeout is set, at 20000 ms (20 seconds).
            connection.setConnectTimeout(20000);
            connection.setRequestMethod("GET");
            connection.connect();

            InputStream input = connection.getInputStream();
            // If the stream cannot be decoded, decodeStream gives null, toCircleBitmap returns
            // null, and the deliver task then does nothing, so the slot keeps its default art.
            Bitmap bitmap = HatSvgaController.toCircleBitmap(BitmapFactory.decodeStream(input));
            // Posting before closing the stream is harmless because the bitmap is already fully
            // decoded at this point.
            owner.handler.post(new BitmapDeliverTask(BitmapDownloadTask.this, bitmap));
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
