/*
 * Hosts an H5 game center page in one WebView and a payment page in a second WebView shown as an
 * overlay, and turns JavaScript calls from both pages into native actions. onCreateView binds the
 * views and calls initView, which configures the main WebView, registers njh5WebViewCallBack under
 * the JavaScript name "myFun", loads gameUrl and extracts gid from it. A showPayView call from the
 * page leads to loadPayView, which builds a signed query string, loads the payment page with its
 * own bridge and shows rl_gotoPay. onResume posts a delayed message whose handler refreshes login
 * info and, after an in-game logout, either reloads the game page or finishes the activity. The
 * flags isEnterGame and isDoneLogout steer the back and logout paths.
 */
package com.aldano.h5sdk.view.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.aldano.h5sdk.NJH5WebViewCallBack;
import com.aldano.h5sdk.NJH5WebViewInterface;
import com.aldano.h5sdk.http.NJHttpUtil;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.aldano.h5sdk.http.NJNetCallBackToUI;
import com.aldano.h5sdk.http.NJNetUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.aldano.h5sdk.utils.NJH5ResourceUtil;
import com.aldano.h5sdk.utils.AldaNoDeviceInfoHelper;
import lib.statusbar.util.StatusBarUtil2;
import com.aldano.h5sdk.view.activity.NJH5GameActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NJH5GameFragment extends NJBaseFragment implements View.OnClickListener {

    /**
     * Set only by newInstance; initView loads it, parses gid from it and uses it as the reference
     * URL when deciding which links stay inside the game WebView.
     */
    private String gameUrl = "";

    private View rootView;
    private RelativeLayout rl_game; //游戏主背景
    private RelativeLayout rl_game_title; //游戏内标题，主要是退出游戏
    private RelativeLayout rl_gameDetails_title; //游戏详情页标题，主要是返回
    private ImageView game_left_back_icon; //游戏界面标题返回退出游戏图标
    private ImageView details_left_back_icon; //游戏详情返回退出游戏图标

    private WebView njh5WebView; //javascript交互webview

    private TextView game_title; //标题文字
    private TextView details_title; // 游戏详情页标题

    private NJH5WebViewInterface webViewInterface;
    private RelativeLayout rl_gotoPay; //跳转支付界面
    private RelativeLayout rl_pay_title; //支付界面的title
    private WebView nj_pay; //支付页面的webview
    private ImageView iv_pay_close; // 支付关闭按钮

    private ProgressBar mProgressBar; //webView加载进度条


    /**
     * Set to true only by the screenType callback and never reset here; once true, back shows the
     * exit dialog instead of finishing.
     */
    private boolean isEnterGame = false; //是否进入游戏
    /**
     * Stays empty unless gameUrl contains "gid="; it is passed to the exit dialog together with
     * screenType.
     */
    private String gid = "";

    /**
     * Set by escLogin and cleared only after the handler reloads the page, so each logout triggers
     * at most one reload.
     */
    private boolean isDoneLogout = false; //游戏内登出

    /**
     * @param gameUrl  游戏对应地址
     */
    public static NJH5GameFragment newInstance(String gameUrl) {
        Logger.logInfo("NJH5GameFragment  newInstance  gameUrl：" + gameUrl );
        NJH5GameFragment fragment = new NJH5GameFragment();
        fragment.gameUrl = gameUrl;
        // TextUtils.isEmpty is true for both null and "", so either input falls back to the
        // default index page.
        if (TextUtils.isEmpty(gameUrl)) {
            fragment.gameUrl = "https://api.example/gameCenter/index.html#/";
        }
        return fragment;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Only
     * message 1001 is handled, and only while device info exists; otherwise the message is
     * dropped. onResume posts it with a 1500 ms delay, and onPause and onDestroy clear it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && AldaNoDeviceInfoHelper.getInstance().getDeviceInfo() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != njh5WebViewCallBack){
                            njh5WebViewCallBack.getLoginInfo();
                        }
                        // Cases: no logout pending, only getLoginInfo runs; logout pending and the
                        // third token empty, the activity finishes; logout pending and a token
                        // present, the page reloads once and the flag is cleared.
                        if (isDoneLogout && TextUtils.isEmpty(AldaNoDeviceInfoHelper.getInstance().getDeviceInfo().getThirdToken())) {
                            getActivity().finish();
                        } else {
                            if (isDoneLogout) {
                                njh5WebView.reload();
                                isDoneLogout = false;
                            }
                        }
                    }
                });
            }
        }
    };

    //初始化view
    public void initView() {
        // Needs njh5WebView and mProgressBar already bound, which is why onCreateView calls it
        // only after the findViewById calls.
        WebSettings webSettings = njh5WebView.getSettings();
        //允许使用文件访问资源
        webSettings.setAllowFileAccess(true);
        //设置滚动条样式
        njh5WebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置允许自己打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置允许加载网络图片的数据
        webSettings.setBlockNetworkImage(false);
        //设置显示缩放按钮
        webSettings.setDisplayZoomControls(true);
        //设置使用宽口模式加载网页
        webSettings.setUseWideViewPort(true);
        //按概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        //开启DOM缓存
        webSettings.setDomStorageEnabled(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //按系统版本选择硬件或软件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 相互混合对应加载Http与Https的资源进行网络访问，只有在android 5.0以上才有用
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //兼容模式
            //开启硬件加速
            njh5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //开启硬件加速
            njh5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //开启软件加速
            njh5WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // setWebContentsDebuggingEnabled is static and applies to every WebView in the process;
        // here it follows the app's debuggable flag, so release builds switch it off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //远程调试开关
            WebView.setWebContentsDebuggingEnabled((njh5WebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        njh5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load with no prompt, so the page fails rather
                // than loading over that connection.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.logInfo("shouldInterceptRequest  url = " + url);
                // The method only logs; http(s) URLs defer to the superclass and other schemes
                // return null, and a null response tells the WebView to load the resource itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }

            // 游戏本站的链接在页内加载，其他站点交给系统打开，不进入带 JS 接口的 WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UriRouteUtil.isTrustedUrl(url, gameUrl)) {
                    view.loadUrl(url);
                } else {
                    UriRouteUtil.openOutside(view.getContext(), url);
                }
                // Returning true means the WebView never navigates by itself; trusted links are
                // loaded explicitly above and everything else leaves the app.
                return true;
            }
        });
        njh5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0 to 100; the bar stays visible for every value below 100 and
                // hides only at exactly 100.
                mProgressBar.setProgress(newProgress);
                if (newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // njh5WebViewCallBack is a field initializer, so it already exists when initView runs from
        // onCreateView.
        webViewInterface = new NJH5WebViewInterface(njh5WebViewCallBack);
        // Pages call native code through the global name "myFun"; the payment WebView registers
        // its own bridge under the same name.
        njh5WebView.addJavascriptInterface(webViewInterface, "myFun");
        Logger.logInfo("NJH5GameDetailFragment  加载页面  gameUrl：" + gameUrl);
        njh5WebView.loadUrl(gameUrl);
        if (!TextUtils.isEmpty(gameUrl)) {
            // Example: "...index.html?gid=42&x=1" splits into ["...index.html?", "42&x=1"],
            // indexOf("&") is 2, so gid becomes "42"; with no "&" after it, the whole remainder is
            // used.
            String[] params = this.gameUrl.split("gid=");
            if (params != null && params.length > 1) {
                int end = params[1].indexOf("&");
                this.gid = end >= 0 ? params[1].substring(0, end) : params[1];
            }
        }
        Logger.logInfo("NJH5GameDetailFragment  gid = " + gid);
    }

    //加载支付界面
    public void loadPayView(String payInfoUrl, String orderNo) {
        // order_no passes through appendBaseParams, sortMD5Sign and clearEmptyParam in that order,
        // and the query string is written in the iteration order of the map that comes back.
        NJHttpUtil http = NJHttpUtil.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        params = http.sortMD5Sign(http.appendBaseParams(params));
        params = http.clearEmptyParam(params);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String name = entry.getKey();
            String value = String.valueOf(entry.getValue());
            // Entries with an empty name are skipped; a null value is written as the text "null"
            // because of String.valueOf.
            if (!TextUtils.isEmpty(name)) {
                sb.append(name).append("=").append(value).append("&");
            }
        }
        // Removes the trailing "&", so at least one named entry is required, or deleteCharAt(-1)
        // throws. Example: entries a=1 and b=2 give "a=1&b=2&", then "a=1&b=2".
        sb.deleteCharAt(sb.length() - 1);
        // Always appends "?", so payInfoUrl must arrive without a query of its own.
        payInfoUrl = payInfoUrl + "?" + sb.toString();
        // payInfoUrl is reassigned above, so a final copy is needed for the anonymous
        // WebViewClient to capture; the full signed URL becomes the trusted reference.
        final String payPageUrl = payInfoUrl;
        WebSettings webSettings = nj_pay.getSettings();
        //允许使用文件访问资源
        webSettings.setAllowFileAccess(true);
        //设置滚动条样式
        nj_pay.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置允许自己打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置使用宽口模式加载网页
        webSettings.setUseWideViewPort(true);
        //按概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        //开启DOM缓存
        webSettings.setDomStorageEnabled(true);
        //按系统版本选择硬件或软件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 相互混合对应加载Http与Https的资源进行网络访问，只有在android 5.0以上才有用
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //兼容模式
            //开启硬件加速
            nj_pay.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //开启硬件加速
            nj_pay.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //开启软件加速
            nj_pay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //远程调试开关
            WebView.setWebContentsDebuggingEnabled((nj_pay.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        nj_pay.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.logInfo("nj_pay  onReceivedSslError error = " + error.toString());
                // Same policy as the game WebView, but the error is logged before the load is
                // cancelled.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.logInfo("nj_pay  shouldInterceptRequest url = " + url);
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }

            // 支付页本站的链接在页内加载，其他站点交给系统打开，不进入带 JS 接口的 WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UriRouteUtil.isTrustedUrl(url, payPageUrl)) {
                    view.loadUrl(url);
                } else {
                    UriRouteUtil.openOutside(view.getContext(), url);
                }
                return true;
            }
        });
        // Only calls the superclass; the payment overlay has no progress display.
        nj_pay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // A separate bridge for the payment page that overrides gotoPay and closePayView, so order
        // requests and closing come from the payment page through this object.
        NJH5WebViewInterface njh5_webviewInterface = new NJH5WebViewInterface(new NJH5WebViewCallBack() {
            @Override
            public void gotoPay(String post_url, String parma_str,String cookie) {
                // 支付下单请求：post_url：下单请求地址    parma_str：下单带的参数加密数据，cookie:请求是否带cookies
                NJNetUtils.payOrder(post_url, parma_str, cookie, new NJNetCallBackToUI() {
                    @Override
                    public void fail(int code, String str) {
                        Logger.logInfo("支付接口返回：code = " + code + "  str = " + str);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != rl_gotoPay) {
                                    rl_gotoPay.setVisibility(View.GONE);
                                }
                                // Either way the overlay is hidden first; code 511 hands off to
                                // showPayView with an empty string, and any other code is shown in
                                // a long toast.
                                if (code == 511) {
                                    NJH5GameCenterSDK.getInstance().njCallback.showPayView("");
                                } else {
                                    Toast.makeText(getActivity(),"错误码："+code+" 错误信息："+str,Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void success(int code, String body) {
                        // Codes other than 200 are ignored. The overlay hide is posted before
                        // parsing, so it happens even if the body is not valid JSON; an empty or
                        // missing pay_data skips the gotoPay hand-off.
                        if (code == 200) {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != rl_gotoPay) {
                                            rl_gotoPay.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                JSONObject object = new JSONObject(body);
                                String data = object.optString("pay_data");
                                if (!TextUtils.isEmpty(data)) {
                                    Logger.logInfo("支付下单返回的参数：" + data);
                                    NJH5GameCenterSDK.getInstance().njCallback.gotoPay(data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void closePayView() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != rl_gotoPay) {
                            rl_gotoPay.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // Each WebView keeps its own bridge object, so "myFun" on the payment page reaches this
        // callback, not njh5WebViewCallBack.
        nj_pay.addJavascriptInterface(njh5_webviewInterface, "myFun");
        Logger.logDebug("调起支付方式界面 payInfoUrl= "+ payInfoUrl);
        nj_pay.loadUrl(payInfoUrl);
        // The overlay is shown right after the load starts; the close icon, back, closePayView and
        // a payOrder result hide it again.
        rl_gotoPay.setVisibility(View.VISIBLE);
    }

    /**
     * Bridge for the main game page; every method that touches views or the activity hands its
     * work to runOnUiThread.
     */
    private NJH5WebViewCallBack njh5WebViewCallBack = new NJH5WebViewCallBack() {
        @Override
        public void gotoPay(String orderNo, String postUrl, String paramStr) {
            NJNetUtils.payOrder(orderNo, postUrl, paramStr, new NJNetCallBackToUI() {
                @Override
                public void fail(int code, String str) {
                    Logger.logInfo("支付接口返回：code = " + code + "  str = " + str);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != rl_gotoPay) {
                                rl_gotoPay.setVisibility(View.GONE);
                            }
                            // Code 511 opens showPayView with an empty string, 1414 shows the
                            // server text as is, and every other code is shown with "error code"
                            // and the number in front.
                            if (code == 511) {
                                NJH5GameCenterSDK.getInstance().njCallback.showPayView("");
                            } else if (code == 1414) {
                                Toast.makeText(getActivity(),str,Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(),"error code："+code+"："+str,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void success(int code, String body) {
                    // Unlike the payment page path, success here does not hide rl_gotoPay; only a
                    // non-empty pay_data reaches njCallback.gotoPay.
                    if (code == 200) {
                        try {
                            JSONObject object = new JSONObject(body);
                            String data = object.optString("pay_data");
                            if (!TextUtils.isEmpty(data)) {
                                Logger.logInfo("支付下单返回的参数：" + data);
                                NJH5GameCenterSDK.getInstance().njCallback.gotoPay(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void openGame(final String gameurl) {
            Logger.logInfo(" openGame  gameurl:"+ gameurl  );
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The new game is started through the SDK first and this activity finishes
                    // after, so the next game replaces the current screen.
                    NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(), gameurl);
                    getActivity().finish();

                }

            });

        }


        /**
         * h5层控制的页面和title变化
         */
        @Override
        public void setViewTitle(final boolean isShowTitle, final String title, final int style) {
            // style 0 shows the details title; 1 and 3 show the game title with white text and
            // icon over different backgrounds; 2 uses a white background, black text and a light
            // status bar. Other values leave visibility untouched, and a non-empty title is
            // written to both title views even if they are hidden.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowTitle) {
                        if (style == 0) {
                            rl_game_title.setVisibility(View.GONE);
                            rl_gameDetails_title.setVisibility(View.VISIBLE);
                        } else if (style == 1) {
                            rl_game_title.setVisibility(View.VISIBLE);
                            rl_gameDetails_title.setVisibility(View.GONE);
                            rl_game.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(),"nj_9xiu_game_main_bg"));
                            game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_white")));
                            game_left_back_icon.setImageResource(NJH5ResourceUtil.getDrawable(getActivity(),"public_left_back_white"));
                        } else if (style == 2) {
                            rl_game_title.setVisibility(View.VISIBLE);
                            rl_gameDetails_title.setVisibility(View.GONE);
                            // The resource named "njh5_white" is resolved as a drawable id here,
                            // while the text colors below resolve names through getColor.
                            rl_game.setBackgroundDrawable(getActivity().getResources().getDrawable(NJH5ResourceUtil.getDrawable(getActivity(), "njh5_white")));
                            game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_black")));
                            game_left_back_icon.setImageResource(NJH5ResourceUtil.getDrawable(getActivity(),"public_left_back_black"));
                            StatusBarUtil2.setLightMode(getActivity());
                        } else if (style == 3) {
                            rl_game_title.setVisibility(View.VISIBLE);
                            rl_gameDetails_title.setVisibility(View.GONE);
                            rl_game.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(),"nj_micro_nj_game_main_bg"));
                            game_title.setTextColor(getActivity().getResources().getColor(NJH5ResourceUtil.getColor(getActivity(), "njh5_white")));
                            game_left_back_icon.setImageResource(NJH5ResourceUtil.getDrawable(getActivity(),"public_left_back_white"));
                        }
                    } else {
                        rl_game_title.setVisibility(View.GONE);
                        rl_gameDetails_title.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        game_title.setText(title);
                        details_title.setText(title);
                    }
                }
            });
        }


        @Override
        public void screenType(String type) {
            // Marks the user as inside a game, so back opens the exit dialog; screenType is kept
            // for that dialog, and "0" also hides the game title bar.
            isEnterGame = true;
            Logger.logDebug("---gameDetail---screenType 游戏方向 type="+ type );
            screenType = type;

            if (TextUtils.equals(screenType,"0")){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_game_title.setVisibility(View.GONE);
                    }
                });
            }

        }


        /**
         * 关闭当前页面
         */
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
        public void escLogin() {
            super.escLogin();
            // Only sets the flag; the reload-or-finish decision happens in the handler, which is
            // scheduled only from onResume.
            isDoneLogout = true;
        }

        @Override
        public void showPayView(final String payInfoUrl, final String orderNo) {
            Logger.logInfo(" showPayView  payUrl:"+ payInfoUrl +"   order_no:"+ orderNo);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPayView(payInfoUrl, orderNo);
                }
            });
        }

        @Override
        public void goLogin() {
            // Finishes only when a callback is registered, so without one the call does nothing
            // and the page stays open.
            if (NJH5GameCenterSDK.getInstance().getNjCallback() != null) {
                NJH5GameCenterSDK.getInstance().getNjCallback().startLogin();
                getActivity().finish();
            }
        }


        @Override
        public void thirdPartyLogin(String thirdName) {
            Logger.logInfo("thirdPartyLogin   thirdName " + thirdName);
            if (NJH5GameCenterSDK.getInstance().getNjCallback() != null) {
                NJH5GameCenterSDK.getInstance().getNjCallback().thirdPartyLogin(getActivity(), thirdName);
            }
        }

        @Override
        public void openPage(final String url) {
            Logger.logInfo(" openPage  url:"+ url);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NJH5GameCenterSDK.getInstance().openThirdPage(getActivity(),url);
                }
            });
        }

        @Override
        public void baiduPay(String orderNumber) {
            Logger.logInfo(" baiduPay  orderId:"+ orderNumber);
            // Skips the network request and passes the order number directly to showPayView, on
            // whatever thread the bridge call arrives.
            NJH5GameCenterSDK.getInstance().njCallback.showPayView(orderNumber);
        }

        @Override
        public void jumpWebClient(final String url) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from the SDK context even when
                    // that context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    NJH5GameCenterSDK.getInstance().getContext().startActivity(intent);
                }
            });
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("onCreateView----------------");
        // The layout and every id are looked up by name at runtime through NJH5ResourceUtil, so
        // renaming a resource breaks the binding without a compile error.
        rootView = inflater.inflate(NJH5ResourceUtil.getLayout(getActivity(), "fragment_njh5_game"), container, false);
        rl_game = (RelativeLayout) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_game"));
        rl_game_title = (RelativeLayout) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_game_title"));
        rl_gameDetails_title = (RelativeLayout) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_gameDetails_title"));
        game_left_back_icon = (ImageView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "game_left_back_icon"));
        details_left_back_icon = (ImageView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "details_left_back_icon"));
        game_title = (TextView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "game_title"));
        details_title = (TextView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "details_title"));
        njh5WebView = (WebView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "nj_gamecenter"));

        rl_gotoPay = (RelativeLayout) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_gotoPay"));
        rl_pay_title = (RelativeLayout) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "rl_pay_title"));
        iv_pay_close = (ImageView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "iv_pay_close"));
        nj_pay = (WebView) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "nj_pay"));
        mProgressBar = (ProgressBar) rootView.findViewById(NJH5ResourceUtil.getId(getActivity(), "web_progressbar")); //progressbar

        // Copies the title bar's layout params and adds a 25 dp top margin, pushing the bar down
        // by that amount.
        RelativeLayout.LayoutParams starWebViewlp = new RelativeLayout.LayoutParams(rl_game_title.getLayoutParams());
        starWebViewlp.setMargins(0, NJH5ResourceUtil.dip2px(getActivity(), 25), 0, 0);
        rl_game_title.setLayoutParams(starWebViewlp);

        game_left_back_icon.setOnClickListener(this);
        details_left_back_icon.setOnClickListener(this);

        // The payment overlay starts hidden until loadPayView shows it.
        rl_gotoPay.setVisibility(View.GONE);

        // Sets the same default background that setViewTitle uses for style 1.
        rl_game.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(),"nj_9xiu_game_main_bg"));

        iv_pay_close.setOnClickListener(this);

        // initView reads the WebView and progress bar bound above, so it must come after those
        // lookups.
        initView();
        return rootView;
    }


    /**
     * Order of handling: an open payment overlay is closed first; otherwise, inside a game, the
     * exit dialog opens; otherwise the activity finishes. The cast requires the host to be
     * NJH5GameActivity.
     */
    public void onBackPressed() {
        Logger.logInfo("onBackPressed---detailfragment");
        if (null != rl_gotoPay && rl_gotoPay.getVisibility() == View.VISIBLE) { //跳转到支付的界面
            rl_gotoPay.setVisibility(View.GONE);
        } else {
            if (isEnterGame) { //游戏内部
                ((NJH5GameActivity) getActivity()).showExitGameDialogFragment(screenType,gid);

            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both title back icons take the same path as the system back key, so the overlay and exit
        // dialog rules apply to them too.
        if (v == game_left_back_icon) {
            onBackPressed();
        } else if (v == details_left_back_icon) {
            onBackPressed();
        } else if (v == iv_pay_close) {
            if (null != rl_gotoPay) {
                rl_gotoPay.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        onWebViewPause(njh5WebView);
        onWebViewPause(nj_pay);
        // Removing pending messages stops the delayed login check from running while the fragment
        // is paused.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onWebViewResume(njh5WebView);
        onWebViewResume(nj_pay);
        // Clearing before posting keeps at most one pending 1001 message, even after several
        // resumes in a row.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1001, 1500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending login check so the handler does not touch the activity after
        // destruction.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Both WebViews are handed to onWebViewDestroy before the base class tears down the view
        // hierarchy.
        onWebViewDestroy(njh5WebView);
        onWebViewDestroy(nj_pay);
        super.onDestroyView();
    }
}
