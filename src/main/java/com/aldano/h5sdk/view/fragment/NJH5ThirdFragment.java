/*
 * Hosts a web page inside a fragment that has its own title bar, progress bar and JavaScript
 * bridge. The static factory stores the page address. onCreateView inflates the layout by resource
 * name, moves the title bar, takes the first title from the address and then calls initView.
 * initView configures the WebView, installs its clients and the "myFun" bridge, and loads the
 * address. Page script then drives the fragment through the callback object, which can close the
 * host activity, launch a game, or restyle and retitle the bar, each step posted to the UI thread.
 */
package com.aldano.h5sdk.view.fragment;

import android.content.pm.ApplicationInfo;
import android.annotation.SuppressLint;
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
import lib.statusbar.util.StatusBarUtil2;

public class NJH5ThirdFragment extends NJBaseFragment implements View.OnClickListener {
    private String pageUrl = "";
    private String pageTitle = "";
    private NJH5WebViewInterface webViewInterface;//自定义js
    private View rootView;
    private ProgressBar mProgressBar;
    private TextView game_title;
    private WebView njh5WebView;
    private ImageView game_left_back_icon;
    private RelativeLayout rl_game;
    private RelativeLayout rl_game_title;

    /**
     * The address is kept only in this field. onCreateView reads it for the title, initView reads
     * it for loading, and the navigation check compares against it.
     */
    public static NJH5ThirdFragment newInstance(String pageUrl) {
        Logger.logInfo("NJH5GameFragment  newInstance  pageUrl：" + pageUrl);
        NJH5ThirdFragment fragment = new NJH5ThirdFragment();
        fragment.pageUrl = pageUrl;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("onCreateView----------------");
        // Layouts and views are resolved by resource name through NJH5ResourceUtil, not generated
        // ids. Every lookup calls getActivity(), so the fragment must already be attached.
        rootView = inflater.inflate(NJH5ResourceUtil.getLayout(getActivity(), "fragment_njh5_third"), container, false);
        rl_game = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_game"));
        rl_game_title = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_game_title"));
        game_left_back_icon = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "game_left_back_icon"));
        game_title = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "game_title"));
        njh5WebView = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "nj_gamecenter"));
        mProgressBar = rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "web_progressbar"));

        // Copies the title bar's current layout params so its other values are kept, then adds a
        // top margin of 25 dp converted to pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl_game_title.getLayoutParams());
        params.setMargins(0, NJH5ResourceUtil.dip2px(getActivity(), 25), 0, 0);
        rl_game_title.setLayoutParams(params);

        rl_game_title.setVisibility(View.VISIBLE);
        game_left_back_icon.setOnClickListener(this);
        rl_game.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(), "nj_9xiu_game_main_bg"));
        // 标题取自链接中最后一个 pageTitle= 之后的内容
        if (!TextUtils.isEmpty(pageUrl)) {
            // Example: "x?a=1&pageTitle=Games" splits into two parts and the title becomes
            // "Games", used as-is without URL decoding. Any text after it, such as "&b=2", stays
            // in the title. "x?pageTitle=" splits into one part, because trailing empty strings
            // are dropped, so the title stays "".
            String[] parts = pageUrl.split("pageTitle=");
            if (parts != null && parts.length > 1) {
                pageTitle = parts[parts.length - 1];
            }
        }

        game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_white")));
        game_title.setText(pageTitle);

        // initView uses the WebView and progress bar found above, so it must run after the
        // lookups.
        initView();
        return rootView;
    }

    /**
     * 初始化 WebView
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initView() {
        // All settings are applied before the loadUrl call at the end of this method, so they take
        // effect for the first page.
        WebSettings settings = njh5WebView.getSettings();
        settings.setAllowFileAccess(true);                                    //设置可以访问文件
        njh5WebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setJavaScriptEnabled(true);                                  //设置支持JS
        settings.setJavaScriptCanOpenWindowsAutomatically(true);              //设置JS弹窗
        settings.setDefaultTextEncodingName("UTF-8");                         //设置默认的编码格式
        settings.setBlockNetworkImage(false);                                 //设置网络图片
        settings.setDisplayZoomControls(true);                                //设置显示缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Level 21 and up also allows mixed content in compatibility mode and uses a hardware
        // layer. Levels 19–20 use a hardware layer, 11–18 a software layer, and lower levels are
        // left untouched.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            njh5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            njh5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.KITKAT) {
            njh5WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Remote debugging of page content follows the app's debuggable flag. The strict
        // greater-than check means this only runs from API 20.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((njh5WebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        njh5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // No proceed path exists, so a page or resource with a certificate error never
                // loads.
                handler.cancel();// 证书无效时不继续加载
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Logs every resource request. Returning null from either branch lets the WebView
                // fetch the resource itself.
                Logger.logInfo("shouldInterceptRequest  url = " + url);
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on both paths means this method handles every navigation.
                // Addresses that UriRouteUtil accepts relative to pageUrl load in this same view,
                // and all others are handed to openOutside.
                if (UriRouteUtil.isTrustedUrl(url, pageUrl)) {
                    view.loadUrl(url);
                } else {
                    UriRouteUtil.openOutside(view.getContext(), url);
                }
                return true;
            }
        });

        njh5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress runs from 0 to 100. The bar stays visible until exactly 100 is
                // reported, so a stalled load keeps it shown.
                mProgressBar.setProgress(progress);
                if (progress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // njh5WebViewCallBack is a field initialised at construction, so it is already non-null
        // when passed to the bridge that page script reaches as "myFun".
        webViewInterface = new NJH5WebViewInterface(njh5WebViewCallBack);//自定义 js
        njh5WebView.addJavascriptInterface(webViewInterface, "myFun");
        Logger.logInfo("NJH5GameDetailFragment  加载页面  pageUrl：" + pageUrl);
        njh5WebView.loadUrl(pageUrl);
    }

    /**
     * Each method posts its work with runOnUiThread, where view changes and finish() take place.
     * getActivity() must still be non-null when a call arrives.
     */
    private NJH5WebViewCallBack njh5WebViewCallBack = new NJH5WebViewCallBack() {

        @Override
        public void closePage() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }

        @Override
        public void openGame(String url) {
            Logger.logInfo(" openGame  gameurl:" + url);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Launches the game through the SDK singleton, then finishes the host
                    // activity, closing this page behind it.
                    NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(), url);

                    getActivity().finish();
                }
            });
        }

        @Override
        public void setViewTitle(final boolean isShow, final String title, final int style) {
            getActivity().runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // If isShow is false, the bar is hidden whatever the style. Style 0 hides it.
                    // Style 1 uses white text and back icon on the main background. Style 2 uses
                    // black on white and sets light status-bar mode. Style 3 uses white on the
                    // other background. Other values change nothing. The title is replaced only
                    // when non-empty, even while the bar is hidden.
                    if (isShow) {
                        if (style == 0) {
                            rl_game_title.setVisibility(View.GONE);
                        } else if (style == 1) {
                            rl_game_title.setVisibility(View.VISIBLE);
                            rl_game.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(), "nj_9xiu_game_main_bg"));
                            game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_white")));
                            game_left_back_icon.setImageResource(NJH5ResourceUtil.getDrawable(getActivity(), "public_left_back_white"));
                        } else if (style == 2) {
                            rl_game_title.setVisibility(View.VISIBLE);
                            rl_game.setBackgroundDrawable(getActivity().getResources().getDrawable(NJH5ResourceUtil.getDrawable(getActivity(), "njh5_white")));
                            game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_black")));

                            game_left_back_icon.setImageResource(NJH5ResourceUtil.getDrawable(getActivity(), "public_left_back_black"));
                            StatusBarUtil2.setLightMode(getActivity());
                        } else if (style == 3) {
                            rl_game_title.setVisibility(View.VISIBLE);
                            rl_game.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(), "nj_micro_nj_game_main_bg"));

                            game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_white")));
                            game_left_back_icon.setImageResource(NJH5ResourceUtil.getDrawable(getActivity(), "public_left_back_white"));
                        }
                    } else {
                        rl_game_title.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        game_title.setText(title);
                    }
                }
            });
        }
    };

    public void onBackPressed() {
        Logger.logInfo("onBackPressed---detailfragment");
        // Finishes the whole host activity rather than popping the fragment. The back icon reaches
        // this through onClick.
        getActivity().finish();//销毁当前页面层级

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // The WebView is torn down through the base-class helper before super.onDestroyView
        // detaches the view hierarchy.
        onWebViewDestroy(njh5WebView);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused after the fragment, and onResume mirrors this after
        // super.onResume.
        onWebViewPause(njh5WebView);
    }

    @Override
    public void onResume() {
        super.onResume();
        onWebViewResume(njh5WebView);
    }


    @Override
    public void onClick(View view) {
        // The back icon is the only view registered with this listener, so other views fall
        // through without effect.
        if (view == game_left_back_icon) {
            onBackPressed();
        }
    }

}
