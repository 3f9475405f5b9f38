/*
 * A WebView subclass that enables JavaScript, loads every link inside itself, and hands non-HTTP
 * URLs and downloads to other apps through ACTION_VIEW intents. It stops any page whose host lacks
 * a fixed substring. Only the constructor taking an AttributeSet, the one used when inflating from
 * layout XML, adds the top progress bar and the chrome client that drives it. The other two
 * constructors apply the settings and the page client alone. A back key press navigates the page
 * history before the key is passed on.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

public class NSWebView extends WebView {
    /**
     * Stays null with the one- and three-argument constructors, which is why the page callbacks
     * null-check it.
     */
    private ProgressBar mProgressBar;


    private void initProgressBar(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Placed at 0,0 with full width and a height of 3dp, so it overlays the top of the page;
        // AbsoluteLayout params are used because WebView lays out its children by absolute
        // position.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 3.0F), 0, 0);
        mProgressBar.setLayoutParams(layoutParams);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.detail_activity_player_seekbar_style));
        addView(mProgressBar);
    }

    private void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setAllowFileAccess(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // API 21 and up also allows HTTP content inside HTTPS pages and uses hardware layers. API
        // 19–20 uses hardware layers, and API 11–18 uses software layers. Earlier versions keep
        // the default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT ) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setWebViewClient(new MyWebViewClent());
        // Downloads are not handled in the app: the URL is opened with ACTION_VIEW, so the system
        // chooses an app to handle it.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

        // Consumes the back key-down only while history exists; otherwise it returns false, so the
        // host screen handles back as usual.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && canGoBack()) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }


    public NSWebView(Context context) {
        super(context);
        initWebView();
    }

    public NSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
        initProgressBar(context);
        openJavaScript();
        // initWebView has already installed a MyWebViewClent, so this replaces it with a fresh
        // one; the chrome client is installed only in this constructor.
        setWebViewClient(new MyWebViewClent());
        setWebChromeClient(new NSWebChromeClient());
    }

    public void openJavaScript() {
        // removeJavascriptInterface exists from API 11; these three built-in interface names are
        // removed from the page's script scope before JavaScript is enabled.
        if (Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
    }

    public NSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    public class NSWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            // Any value below 100 shows the bar, and 100 hides it; for example, 40 shows the bar
            // 40% filled.
            if (newProgress != 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    public class MyWebViewClent extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same view and returns true, so a link never
            // leaves this WebView from here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Called on a WebView background thread for each resource. A scheme other than
            // http(s), blob:, data or about: is handed to another app through an intent, with a
            // toast if none can take it. For example, a mailto: URL launches an intent. Returning
            // null lets WebView continue its own loading.
            if (!url.startsWith("http")&&!url.startsWith("https")) {
                try {
                    if (url.startsWith("blob:")||url.startsWith("data")||url.startsWith("about:")){
                        return null;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.showCustomToast("暂未安装相关应用");
                }
                return null;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A URL with no host, or whose host lacks the fixed substring, shows a toast and stops
            // loading; for example, about:blank has no host and is stopped.
            String host = Uri.parse(url).getHost();
            if (host == null || !host.contains("9xiu")) {
                ToastUtils.showToast(NineShowApplication.appContext, "onPageStarted 不加载");
                view.stopLoading();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The legacy error callback shows the same short toast for every error, whatever the
            // errorCode.
            Toast.makeText(NineShowApplication.appContext, "Failed loading app!", Toast.LENGTH_SHORT).show();
        }
    }
}
