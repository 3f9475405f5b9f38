/*
 * Shows an in-room web game in a WebView that slides up from the bottom and exposes a JavaScript
 * bridge to the page. The intent supplies the URL, room id, game name and a display mode, and the
 * mode decides how tall the WebView is. While the activity is visible it hides the live room's
 * close button through a broadcast, and finish() sends the broadcast that shows it again. A
 * loading dialog is created in onStart and cancelled when the page finishes loading or the
 * activity pauses.
 */
package com.ixvavel.sixninexiu.game;

import android.content.pm.ApplicationInfo;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.ixvavel.sixninexiu.common.util.WebBridgeCallback;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;

import lib.statusbar.util.StatusBarUtil2;

/**
 * 直播间游戏中心
 */

public class LiveRoomGamesActivity extends BaseActivity {

    private WebView webView;
    private String url = "";
    private int gameType;
    private int roomId;
    private HtmlUserInfo info = null;
    private View exitView;
    private Dialog dialog;

    /**
     * Values other than the SHOW_TYPE constants, including the default 0 when the extra is
     * missing, leave the layout's own height unchanged.
     */
    private int mGameShowtype;// 游戏显示方式：1，半屏靠底显示 2，半屏真实比例显示
    public static final int SHOW_TYPE_WRAP = 1;//半屏靠底显示方式
    public static final int SHOW_TYPE_MATCH = 2;//半屏真实比例显示方式
    public static final int SHOW_TYPE_HALF_SCREEN = 4;//半屏显示方式
    private String gameName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_liveroom_games);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil2.setTranslucentForImageView(this, null);
    }

    /**
     * The returned name is the page name passed to the statistics start and end calls in onResume
     * and onPause, so gameType 1 and 2 are counted under their own names.
     */
    protected String getTag() {
        if (gameType == 1) {
            return "动感足球";
        } else if (gameType == 2) {
            return "砸蛋";
        }
        return LiveRoomGamesActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameType = getIntent().getIntExtra("gameType", 0);
        roomId = getIntent().getIntExtra("roomId", 0);
        url = getIntent().getStringExtra("url");
        mGameShowtype = getIntent().getIntExtra("show_type", 0);
        gameName = getIntent().getStringExtra("gameName");

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToastWithFallback(
                    getApplicationContext(),
                    "游戏加载出错!");
            // finish() does not return from onCreate, so the setup below still runs on this path.
            finish();
        }
        if (roomId == 0) {
            ToastUtils.showToastWithFallback(
                    getApplicationContext(),
                    "获取房间信息失败!");
            finish();
        }

        // Must run before init(), because the bridge built there takes the info object.
        initHtmlInfo();
        init();

    }

    private void init() {
        exitView = findViewById(R.id.blank_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs before the WebView is looked up, so any preparation is done before the WebView is
        // configured.
        CommonUtils.prepareWebView(getBaseContext());

        webView = (WebView) findViewById(R.id.game_webview);
        if(Build.VERSION.SDK_INT >= 19){
            // Remote debugging of web content is turned on only when the app is built debuggable,
            // and only on API 19 or later, where this call exists.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // This game name takes the half-screen height whatever show_type says: half the difference
        // between the two long-side values from NineShowApplication.
        if (TextUtils.equals(gameName, "多彩九点")) {
            layoutParams.height = (NineShowApplication.getScreenLongSideInfo(getBaseContext()) -
                    NineShowApplication.getScreenLongSide(getBaseContext())) / 2;
        } else {
            if (mGameShowtype != SHOW_TYPE_HALF_SCREEN) {
                if (mGameShowtype == SHOW_TYPE_WRAP) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (mGameShowtype == SHOW_TYPE_MATCH) {
                    layoutParams.height = NineShowApplication.getScreenLongSideInfo(getBaseContext());
                }
            } else {
                layoutParams.height = (NineShowApplication.getScreenLongSideInfo(getBaseContext()) -
                        NineShowApplication.getScreenLongSide(getBaseContext())) / 2;
            }
        }

        // The width is always the screen's short side, so the game fills the width in portrait
        // whatever the height mode is.
        layoutParams.width = NineShowApplication.getScreenShortSide(getBaseContext());
        webView.setLayoutParams(layoutParams);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The client is set after loadUrl, so callbacks depend on it being attached before the
        // page reports finished.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading dialog on the UI thread once the page has loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                });

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error stops that load instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are checked against the URL the activity was started with, not the url
                // field that getUrl may have replaced.
                if (UriRouteUtil.isTrustedUrl(url, getIntent().getStringExtra("url"))) {
                    view.loadUrl(url);
                } else {// 外站链接交给系统打开
                    UriRouteUtil.openOutside(LiveRoomGamesActivity.this, url);
                }
                // Returning true tells the WebView not to load the link itself, because both
                // branches have already handled it.
                return true;
            }
        });
        WebViewInterface bridge = new WebViewInterface(this, info, new WebBridgeCallback(this, String.valueOf(roomId), 3) {

            @Override
            public void closeWebViewPage() {
                finish();
            }

            @Override
            public void getUrl(String url) {
                // Replaces only this field; the trust check in shouldOverrideUrlLoading still
                // reads the intent extra.
                LiveRoomGamesActivity.this.url = url;
            }

            @Override
            public void startAdvertise(String title, String url) {
                AdvertiseActivity.start(LiveRoomGamesActivity.this, false, true, url, title);
            }

            @Override
            public void resetWebViewBackground() {
                super.resetWebViewBackground();
                // Clears the background to fully transparent colour and alpha, so the room behind
                // shows through areas the page does not paint.
                webView.setBackgroundColor(0x00000000);
                webView.getBackground().setAlpha(0);
            }
        });
        // Page scripts reach the bridge methods under the global name myFun.
        webView.addJavascriptInterface(bridge, "myFun");//供前端js调用 java的方法
        webView.startAnimation((AnimationUtils.loadAnimation(LiveRoomGamesActivity.this, R.anim.activity_games_bottom_in)));
    }

    private void initHtmlInfo() {
        info = CommonUtils.getHtmlUserInfo(roomId + "");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit uses the slide-out animation instead of the
        // default transition.
        overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        BroadcastManager.getInstance().sendBroadcast("action_show_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // Exceptions from destroy are caught and only printed, so teardown goes on.
                webView.destroy();
            } catch (Exception e) {
                System.out.println("后台no kills");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        StatisticsUtil.onPageEnd(getTag());
        // cancel() does not clear the field, so the null check in onStart skips creating another
        // dialog on later starts.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        StatisticsUtil.onPageStart(getTag());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, paired with the show broadcast in finish(), so the close button
        // stays hidden while the game is in front.
        BroadcastManager.getInstance().sendBroadcast("action_hide_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);
        if (dialog == null) {
            dialog = CommonUtils.createLoadingDialog(this, "正在加载中", true);
            dialog.show();
        }
    }

}
