// Stand-in for SVGAPlayer-Android's SVGAParser: reads the animation's bytes from assets, a URL or a stream and hands back an SVGAVideoEntity (nothing is decoded).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** The frames an entity of the stand-in plays. */
    private static final int FRAMES = 20;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            decodeFromInputStream(context.getAssets().open(name), name, callback, true);
        } catch (IOException e) {
            mainHandler.post(callback::onError);
        }
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(() -> {
            try {
                decodeFromInputStream(url.openStream(), url.toString(), callback, true);
            } catch (IOException e) {
                mainHandler.post(callback::onError);
            }
        }, "svga-url").start();
    }

    public void decodeFromInputStream(InputStream input, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            if (closeInputStream) {
                input.close();
            }
            final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray(), FRAMES);
            mainHandler.post(() -> callback.onComplete(entity));
        } catch (IOException e) {
            mainHandler.post(callback::onError);
        }
    }
}
