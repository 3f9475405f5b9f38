/*
 * Hosts the game-center web page in a WebView and bridges it to the SDK. onCreateView binds the
 * views and picks the back button and page URL from arguments. It then calls initWebView to
 * configure the WebView, install the navigation, progress and JavaScript bridge handlers and load
 * the page, and finally publishes itself in the static fragment field. The lifecycle overrides
 * pass the WebView to the base-class helpers, and refershGameCenter reloads it at most once per
 * second. Page callbacks arrive through the bridge object registered as "myFun" and are forwarded
 * to the SDK's callback or posted to the UI thread.
 */
package com.aldano.h5sdk.view.fragment;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.aldano.h5sdk.NJH5WebViewCallBack;
import com.aldano.h5sdk.NJH5WebViewInterface;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.aldano.h5sdk.utils.NJH5ResourceUtil;

public class NJH5GameCenterFragment extends NJBaseFragment{

    /**
     * Set at the end of onCreateView and cleared in onDestroyView, so getGameCenterFragment
     * returns null whenever no view is alive.
     */
    public static NJH5GameCenterFragment fragment;
    private RelativeLayout rl_main;
    private RelativeLayout rl_title;
    private ImageView left_back_icon;
    private TextView game_title;
    private ProgressBar mProgressBar;
    private WebView njh5WebView;
    private NJH5WebViewInterface webViewInterface;
    /**
     * Time in milliseconds of the last reload; since it starts at 0, the first refershGameCenter
     * call always reloads.
     */
    public long refershTime;
    private String gameUrl;


    public static NJH5GameCenterFragment getGameCenterFragment(){
        return fragment;
    }
    public NJH5GameCenterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(NJH5ResourceUtil.getLayout(getActivity(),"fragment_njh5_gamecenter"), container, false);
        rl_main = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(),"rl_main"));
        rl_title = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(),"rl_title"));
        left_back_icon = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(),"left_back_icon"));
        game_title = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(),"game_title"));
        njh5WebView = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(),"nj_gamecenter"));
        mProgressBar = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(),"web_progressbar"));

        // Copies the title bar's existing layout params and pushes the bar 25dp, converted to
        // pixels, down from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl_title.getLayoutParams());
        params.setMargins(0, NJH5ResourceUtil.dip2px(getActivity(), 25), 0, 0);
        rl_title.setLayoutParams(params);


        rl_main.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(),"nj_9xiu_game_main_bg"));


        Bundle bundle = getArguments();
        if(bundle!=null&&bundle.getBoolean("isCanBack")){
            left_back_icon.setVisibility(View.VISIBLE);
        }else{
            left_back_icon.setVisibility(View.GONE);
        }
        // An empty or absent gameCenterUrl falls back to the built-in address.
        if(bundle!=null&&!TextUtils.isEmpty(bundle.getString("gameCenterUrl"))){
            gameUrl = bundle.getString("gameCenterUrl");
        }else{
            gameUrl = "https://mgapi.aldano.com/gameCenter/index.html#/";
        }

            // Must run after njh5WebView and gameUrl are set, because it loads gameUrl and the
            // navigation check compares against it.
            initWebView();

        // The static SDK flag sets the initial title bar visibility; the page can change it later
        // through setViewTitle.
        if (NJH5GameCenterSDK.showTitleView) {
            rl_title.setVisibility(View.VISIBLE);
        }else{
            rl_title.setVisibility(View.GONE);
        }

        left_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        fragment=this;
        return rootView;
    }

    private void gotoSecondPage(String url) {
        NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(),url);
    }

    public void initWebView() {
        WebSettings settings = njh5WebView.getSettings();

        settings.setAllowFileAccess(true);
        njh5WebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Remote debugging is switched on only for debuggable builds on API levels above KITKAT;
        // the call is static and applies to every WebView in the process.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && (njh5WebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            njh5WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setJavaScriptEnabled(true);// 设置 js可用
        settings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        settings.setGeolocationEnabled(true);//使用定位权限
        settings.setBlockNetworkImage(false);//不阻止加载网络图片

        settings.setDisplayZoomControls(true);//显示原生的缩放控件
        settings.setUseWideViewPort(true);//支持 viewport
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);//开启 DOM storage
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        njh5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();//证书校验失败时不继续加载
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                Logger.logInfo("shouldInterceptRequest  url = " + url);
                // This override only logs: http and https requests go to the default handling,
                // anything else gets null, and either way the WebView loads the resource itself.
                if(url.startsWith("http")||url.startsWith("https")){
                    return super.shouldInterceptRequest(webView, url);
                }else{
                    return null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("shouldOverrideUrlLoading  url = " + url);
                // URLs that UriRouteUtil accepts relative to gameUrl load in this WebView, while
                // others go to UriRouteUtil.openOutside; returning true stops the WebView from
                // loading the URL on its own.
                if (UriRouteUtil.isTrustedUrl(url, gameUrl)) {
                    view.loadUrl(url);
                } else {
                    UriRouteUtil.openOutside(view.getContext(), url);
                }
                return  true;
            }
        });

        njh5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mProgressBar.setProgress(i);
                // Progress runs from 0 to 100, and the bar stays visible until the page reports
                // 100.
                if (i != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // The page reaches these methods through the object registered below as "myFun"; the ones
        // that touch views post their work with runOnUiThread.
        webViewInterface = new NJH5WebViewInterface(new NJH5WebViewCallBack(){

            @Override
            public void goLogin() {
                // Silently ignored when no SDK callback is registered.
                if(NJH5GameCenterSDK.getInstance().getNjCallback()!=null){
                    NJH5GameCenterSDK.getInstance().getNjCallback().startLogin();
                }
            }

            @Override
            public void openPage(String url) {
                Logger.logDebug("openPage 跳转二级页面 url="+url);
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gotoSecondPage(url);
                        }
                    });

                }
            }

            @Override
            public void screenType(String type) {
                Logger.logDebug("---gameCenter---screenType 游戏方向 type="+type);
                // Only records the orientation; no rotation is applied here.
                NJH5GameCenterFragment.this.screenType = type;
            }


            @Override
            public void setViewTitle(boolean showTitleView, String title, int usefulHeight) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(showTitleView){
                            rl_title.setVisibility(View.VISIBLE);
                        }else{
                            rl_title.setVisibility(View.GONE);
                        }
                        // A null or empty title keeps the previous text.
                        if(!TextUtils.isEmpty(title)){
                            game_title.setText(title);
                        }
                    }
                });
            }

            @Override
            public void showPayView(String payUrl, String order_no) {
                Logger.logInfo(" showPayView  payUrl:" + payUrl+ "   order_no:"+order_no );

            }
            @Override
            public void thirdPartyLogin(String thirdName) {
                Logger.logInfo("thirdPartyLogin   thirdName " + thirdName);

                if(NJH5GameCenterSDK.getInstance().getNjCallback()!=null){
                    NJH5GameCenterSDK.getInstance().getNjCallback().thirdPartyLogin(getActivity(),thirdName);
                }
            }
        });

        // Exposes the bridge to page script as window.myFun.
        njh5WebView.addJavascriptInterface(webViewInterface,"myFun");

        Logger.logInfo("NJH5GameCenterFragment  加载页面  gameUrl："+gameUrl);

        njh5WebView.loadUrl(gameUrl);


    }
    @Override
    public void onDestroyView() {
        // Tears down the WebView through the base helper and clears the static reference, so
        // callers of getGameCenterFragment stop reaching this instance.
        onWebViewDestroy(njh5WebView);
        fragment = null;
        super.onDestroyView();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The base helpers pause or resume only once the WebView has a page URL.
        onWebViewPause(njh5WebView);
    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("----------  onResume  --------");
        onWebViewResume(njh5WebView);

    }

    public void  refershGameCenter(){
        Logger.logInfo("----------  refershGameCenter  --------");
        if(njh5WebView!=null){
            // Throttles reloads to one per second: a call 800 ms after the last reload is ignored,
            // while one at 1200 ms reloads and resets refershTime. A null WebView, as before
            // onCreateView, is skipped.
            if((System.currentTimeMillis()-refershTime)>1000){
                refershTime =System.currentTimeMillis();
                njh5WebView.reload();
            }
        }
    }

}
