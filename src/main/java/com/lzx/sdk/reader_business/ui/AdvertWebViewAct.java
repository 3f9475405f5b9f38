/*
 * Opens an advert link in a WebView. jumpToAdvertWebviewAct passes the address as an extra,
 * createdView finds the WebView, initIntentData reads the address and initView applies the shared
 * settings and loads it. initView therefore needs the other two steps to have run first. The back
 * key walks the WebView history before closing.
 */
package com.lzx.sdk.reader_business.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lzx.sdk.R;
import com.lzx.sdk.util.WebViewUtils;
import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

/**
 * 广告的webview
 */
public class AdvertWebViewAct extends BaseLZXActivity {
    private WebView webView;
    private String url;

    /**
     * Stores the address under the "url" key that initIntentData reads back, so the two keys must
     * stay the same.
     */
    public static void jumpToAdvertWebviewAct(Context context, String advertUlr){
        Intent intent=new Intent(context, AdvertWebViewAct.class);
        intent.putExtra("url",advertUlr);
        context.startActivity(intent);
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_ad_webview);
        webView= (WebView) findViewById(R.id.webview_ad);

    }



    @Override
    protected void initIntentData() {
        url=getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        initTitleBar("",true);
        WebViewUtils.applySettings(webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }
}
