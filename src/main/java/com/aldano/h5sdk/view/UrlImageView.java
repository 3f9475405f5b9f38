/*
 * Downloads an image on a new background thread for each call and hands the bitmap to the UI
 * thread through post. The view's tag remembers the last requested URL, so only the newest request
 * is ever displayed.
 */
package com.aldano.h5sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** An ImageView that shows the picture at a URL, fetched off the main thread. */
public class UrlImageView extends ImageView {

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(final String url) {
        // The tag is set before the empty check. A download still running for an older URL then
        // fails the equals test and is dropped, even when the new URL is empty.
        setTag(url);
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data it can't decode, and setImageBitmap(null)
                    // then clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(getTag())) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On a network or decode error, nothing is posted and the view keeps what it
                    // showed.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
