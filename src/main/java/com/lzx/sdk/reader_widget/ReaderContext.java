/*
 * Static holder for the reader's context and HTTP setup. init stores the context and builds the
 * Retrofit factory with the shared OkHttp client, and the start methods open the reading page.
 */
package com.lzx.sdk.reader_widget;

import android.content.Context;
import android.content.res.Resources;

import com.lzx.sdk.reader_widget.net.RetrofitFactory2;
import com.tb.rx_retrofit.http_excuter.HttpClientFactory;

import java.lang.ref.WeakReference;

public class ReaderContext {

    /**
     * Weak, so once the context is collected, getContext returns null and getResources2 throws;
     * init must run before either.
     */
    private static WeakReference<Context> contextRef;

    public static void init(Context context) {
        contextRef = new WeakReference<>(context);

        initHttp();
    }

    public static Context getContext() {
        return contextRef.get();
    }

    private static void initHttp() {
        RetrofitFactory2.Builder.create()
                .setClient(HttpClientFactory.getOkHttpClient())
                .build();
    }

    public static Resources getResources2() {
        return contextRef.get().getResources();
    }

    public static void startReadPage(Context context, String bookId, String bookName) {
        // Passes -1 as the chapter id when the caller gives none.
        ReadPageActivity.start(context, bookId, bookName, -1);
    }

    public static void startReadPage(Context context, String bookId, String bookName, int chapterId) {
        ReadPageActivity.start(context, bookId, bookName, chapterId);
    }


}
