package com.lzx.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewUtils {

    public static void applySettings(WebView webView) {
        WebSettings settings =webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            // Loading about:blank clears the page shown; onPause pauses this WebView only, as
            // pauseTimers would pause every WebView in the process.
            webView.loadUrl("about:blank");
            webView.onPause();
        }
    }
}
