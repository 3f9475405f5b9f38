package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that plays an H5 gift effect over the live room (GiftEffectHelper adds and removes it).
 */
public class GiftWebView extends WebView {

    public GiftWebView(Context context) {
        super(context);
    }
}
