/*
 * Shows an about page in a WebView. createdView enables JavaScript and picks a page address by the
 * host app's package name, appends the app version as a query value, and loads it. The title-bar
 * arrow and the back key both step back through the WebView history before closing the screen.
 */
package com.lzx.sdk.reader_business.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lzx.sdk.R;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

public class AboutUsAct extends BaseLZXActivity {
    WebView webView;


    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_about_us);
        webView=findViewById(R.id.web_about_us);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        String appVersionName = SdkRoute.getAppVersionName();
        String url = "";
        // Only the first package name gets its own page; the second case and every other package
        // load the same page as the default branch.
        switch (getPackageName()){
            case "com.lzx.lr.read":
                url = "http://doc.vendor-b.example/app_b_about.html?version=v " + appVersionName;
                break;
            case "com.lzx.seaweedread":
                url = "http://doc.vendor-a.example/app_a_about.html?version=v " + appVersionName;
                break;
            default:
                url = "http://doc.vendor-a.example/app_a_about.html?version=v " + appVersionName;
                break;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initView() {
        initTitleBar("关于我们",true);
        // Mirrors onBackPressed so that the title-bar arrow and the system back key behave alike.
        // It relies on webView having been assigned in createdView.
        getTitleBar().getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });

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
