// Stand-in for SVGAPlayer-Android's SVGAParser: reads the animation's bytes from assets, a URL or a stream and hands back the SVGAVideoEntity parsed from them, or onError when they are no SVGA movie.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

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
                if (fileDownloader != null) {
                    fileDownloader.resume(url, in -> {
                        decodeFromInputStream(in, url.toString(), callback, true);
                        return kotlin.Unit.INSTANCE;
                    }, e -> {
                        mainHandler.post(callback::onError);
                        return kotlin.Unit.INSTANCE;
                    });
                    return;
                }
                decodeFromInputStream(url.openStream(), url.toString(), callback, true);
            } catch (IOException e) {
                mainHandler.post(callback::onError);
            }
        }, "svga-url").start();
    }

    /**
     * Reading and parsing run on the calling thread in this stub, and decodeFromAssets does them
     * there too, whereas SVGAParser does this work on its own thread pool; cacheKey is ignored and
     * nothing is cached, unlike SVGAParser, which unzips into a cache folder named from it.
     */
    public void decodeFromInputStream(InputStream input, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        try {
            byte[] data = SVGAVideoEntity.readAll(input);
            if (closeInputStream) {
                input.close();
            }
            final SVGAVideoEntity entity = SVGAVideoEntity.parse(data);
            mainHandler.post(() -> callback.onComplete(entity));
        } catch (IOException e) {
            mainHandler.post(callback::onError);
        }
    }

    // the download hook of the real SVGAParser (fileDownloader); the base one reads the URL's stream
    public static class FileDownloader {
        public kotlin.jvm.functions.Function0<kotlin.Unit> resume(URL url, kotlin.jvm.functions.Function1<InputStream, kotlin.Unit> complete,
                                                                 kotlin.jvm.functions.Function1<Exception, kotlin.Unit> failure) {
            try {
                complete.invoke(url.openStream());
            } catch (IOException e) {
                failure.invoke(e);
            }
            return () -> kotlin.Unit.INSTANCE;
        }
    }

    private FileDownloader fileDownloader;

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    // the real SVGAParser's Kotlin companion object, which the Kotlin callers name
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
