/*
 * Dialog that shows a given URL in an embedded WebView, with a name label and a close button.
 * showCp stores the URL and name and then shows the dialog, and onStart applies them, so both
 * values must be set before show. bindView finds the views and initView configures the WebView.
 * destory releases the WebView and clears the field, after which onStart only sets the label.
 */
package com.lzx.sdk.reader_business.ui.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lzx.sdk.R;
import com.lzx.sdk.util.WebViewUtils;
import com.lzx.sdk.reader_business.ui.base.BaseDialog;
import com.lzx.sdk.reader_business.ui.base.WindowLifecycle;

/**
 * 加载Cp横幅webView
 */
public class CpWebDialog extends BaseDialog implements WindowLifecycle {

    WebView webView;
    TextView tvCpName;
    TextView tvClose;
    private String url;
    private String cpName;

    public CpWebDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutRes() {
        return R.layout.lzxsdk_dialog_cpweb;
    }

    @Override
    public void bindView() {
        webView = (WebView) findViewById(R.id.dc_wv);
        tvCpName = (TextView) findViewById(R.id.dc_cpName);
        tvClose = (TextView) findViewById(R.id.dc_close);
    }
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        WebViewUtils.applySettings(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigation inside the dialog itself
                // instead of passing links to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        tvCpName.setText(cpName);
        // The null check covers a dialog shown again after destory has released the WebView.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void destory() {
        WebViewUtils.releaseWebView(webView);
        webView = null;
    }

    @Override
    public int getWindowGravity() {
        return 0;
    }

    /**
     * The fields are assigned before show() because onStart reads them while the dialog is being
     * shown.
     */
    public void showCp(String url, String cpName) {
        this.url = url;
        this.cpName = cpName;
        show();
    }
}
