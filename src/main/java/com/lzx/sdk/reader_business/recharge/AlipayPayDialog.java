/*
 * Shows an in-app Alipay recharge page and tracks it through a small state machine driven by
 * Handler messages: 1 opening, 2 waiting for confirmation, 3 paid, -1 failed, -2 still unconfirmed
 * after the timer ran out. The WebView loads the manager's H5 page, and the bridge's getFromData
 * hands that page the order data. An alipay link is then passed to the system as an intent, or the
 * page calls finish; both move the dialog to state 2. From state 2 the server is polled by record
 * number, and a final query when the timer ends can post -2. The buttons and the back arrow report
 * to the PayCallback and tear down through dismissDialog.
 */
package com.lzx.sdk.reader_business.recharge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzx.sdk.R;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.util.TickCountDown;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.ui.base.BaseDialog;
import com.rg.ui.basetitle.TBaseTitleBar;
import com.tb.rx_retrofit.http_receiver.HttpResponseListener;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;
import com.tb.rx_retrofit.tools.cache.CacheModel;

import retrofit2.Response;

/**
 * 支付宝支付界面
 */
public class AlipayPayDialog extends BaseDialog {
    /**
     * These view fields are assigned only in bindView, while the handler and initView read them,
     * so their lookups have to happen first.
     */
    TBaseTitleBar titleBar;
    WebView webView;
    Button completeButton;
    Button rePayButton;
    View payingLayout;
    View successLayout;
    ProgressBar loadingBar;
    TextView statusText;
    /**
     * Supplies the context, the callback copied in the constructor, the H5 page address, and the
     * paying flag read on success.
     */
    private PayDialogManager manager;
    private PayCountDownTimer timer;

    /**
     * 支付结果回调
     */
    private PayCallback callback;

    /**
     * 支付宝订单数据（提供给H5页面）
     */
    private String orderUrl;

    /**
     * 充值记录编号，用于查询支付结果
     */
    private String recordSn;

    /**
     * 是否等待交易返回结果
     */
    private boolean waitingConfirm = false;

    /**
     * 支付界面上一次显示的状态
     */
    private int lastState = 0;

    /**
     * 方便在不同线程间切换
     * 当生命周期结束时，在destory中把他置空
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The state is recorded before branching, so any posted value, negative ones included,
            // is what the back arrow and re-pay button pass to onFailed; after a -2 timeout both
            // report onFailed(-2).
            lastState = msg.what;

            //正在打开支付宝支付页面...
            if (msg.what == 1) {
                payingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                // Starting the timer here opens the 60 second window. State 1 is posted from
                // initView and again on every getFromData call, so this branch, onStart included,
                // can run more than once.
                timer.start();
                statusText.setText("正在打开支付宝支付...");

                if (callback != null) {
                    callback.onStart();
                }
            }
            //等待系统确认
            else if (msg.what == 2) {
                // Setting waitingConfirm turns on per-tick polling in PayCountDownTimer. State 2
                // follows either an opened alipay link or a finish call from the page.
                loadingBar.setVisibility(View.VISIBLE);
                waitingConfirm = true;
                statusText.setText("等待系统确认...");
                //立刻查询一次
                queryPayResult(false);
            }
            //支付成功
            else if (msg.what == 3) {
                // Cancelling the timer keeps it from issuing further polls, or the final -2 query,
                // once payment is confirmed.
                if (timer != null) {
                    timer.cancel();
                }

                loadingBar.setVisibility(View.INVISIBLE);
                payingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);

                // The success layout is shown in every case. onSuccess fires and the dialog closes
                // only when the manager reports paying and a callback is still set; otherwise the
                // user leaves through the complete button.
                if (manager.getPaying()) {
                    if (callback != null) {
                        callback.onSuccess();
                        dismissDialog();
                    }
                }
            }
            //超过规定时间还没成功（可能不成功）
            else if (msg.what == -2) {
                // -2 is posted only by the final, timer-expired query when its response has no
                // success marker, so by then the timer has already run out.
                loadingBar.setVisibility(View.INVISIBLE);
                statusText.setText("抱歉~订单稍后可在\n*我的账户>充值记录*中查看充值结果");
                rePayButton.setVisibility(View.VISIBLE);
            }
            //支付失败
            else if (msg.what == -1) {
                // Here -1 comes only from a failed attempt to open a payment link; cancelling the
                // timer stops any further polling.
                loadingBar.setVisibility(View.INVISIBLE);
                statusText.setText("抱歉~支付异常\n请重新购买或更换支付方式");
                rePayButton.setVisibility(View.VISIBLE);

                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    };

    /**
     * The callback is copied from the manager at construction, so it must be set on the manager
     * before the dialog is built. The timer runs 60 000 ms with a 5 000 ms interval.
     */
    public AlipayPayDialog(PayDialogManager manager, String url, String recordSn) {
        super(manager.getContext(), R.style.RechargeDialog);
        this.manager = manager;
        this.orderUrl = url;
        this.recordSn = recordSn;
        this.callback = manager.getCallback();
        this.timer = new PayCountDownTimer(60 * 1000, 5 * 1000);
    }

    @Override
    public void bindView() {
        // Uses the same view ids as the WeChat dialog, because both use the same layout resource.
        webView = (WebView) findViewById(R.id.ldwr_wv_WxObserver);
        statusText = (TextView) findViewById(R.id.ldwr_tv_StatusMsg);
        titleBar = (TBaseTitleBar) findViewById(R.id.ldwxr_titleBar);
        completeButton = (Button) findViewById(R.id.ldwr_btn_complete);
        rePayButton = (Button) findViewById(R.id.ldwr_btn_rePay);
        payingLayout = findViewById(R.id.ldwr_ll_paying);
        successLayout = findViewById(R.id.ldwr_ll_paySuccess);
        loadingBar = (ProgressBar) findViewById(R.id.ldwr_pg_loading);
    }

    @Override
    public void destory() {
        // Removing queued messages and nulling the handler drops pending state changes, and makes
        // late HTTP responses return early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Once the callback is null, queryPayResult sends no further requests and no click can
        // report a result again.
        if (callback != null) {
            callback = null;
        }

        if (timer != null) {
            timer.cancel();
        }

        // After loading is stopped and history and cache are cleared, the payment page is replaced
        // by a blank one before the reference is dropped.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.onPause();
            webView = null;
        }
    }

    @Override
    public void initView() {
        configureWebView(webView);
        titleBar.setTitleText("支付宝充值");
        titleBar.getCenterBtn().setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark));
        titleBar.getLeftBtn().setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_dark);
        // The back arrow reports success only when the last state was 3. Any other state,
        // including 0 before any message, goes to onFailed with that value.
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if (lastState == 3) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(lastState);
                    }
                }

                dismissDialog();
            }
        });
        // Re-pay stays hidden until a -1 or -2 state makes it visible.
        rePayButton.setVisibility(View.INVISIBLE);
        // The complete button reports success without checking lastState.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onSuccess();
                }

                dismissDialog();
            }
        });

        // Reports onFailed with the last state and closes the dialog; starting another payment is
        // left to the caller.
        rePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onFailed(lastState);
                }

                dismissDialog();
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logSimple("shouldOverrideUrlLoading url=" + url);

                // Any URL starting with alipay, which includes the alipays: scheme, is opened as
                // an ACTION_VIEW intent and moves the dialog to state 2. Returning true stops the
                // WebView from loading it.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        manager.getContext().startActivity(intent);
                        handler.sendEmptyMessage(2);
                        return true;
                    } catch (Exception e) {
                        //无法打开支付宝时显示支付异常
                        handler.sendEmptyMessage(-1);

                        // If startActivity throws, for example when no app handles the link, state
                        // -1 has already been posted; returning false lets the WebView load the
                        // URL itself.
                        return false;
                    }
                } else if (url.startsWith("https://mclient.alipay")) {
                    //h5支付，由WebView直接加载
                }

                // mclient.alipay pages and every other URL fall through to false, so the WebView
                // loads them in place.
                return false;
            }
        });

        // Posting state 1 instead of handling it inline means it runs after initView returns.
        handler.sendEmptyMessage(1);
        // The bridge is added before loadUrl because WebView exposes an injected object only to
        // pages loaded after it is added.
        webView.addJavascriptInterface(new JsBridge(), "AndroidJs");
        webView.loadUrl(manager.getAlipayUrl());
    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayoutRes() {
        return R.layout.lzxsdk_dialog_wx_recharge;
    }

    @Override
    public int getWindowGravity() {
        return 0;
    }

    /**
     * 配置H5页面
     */
    private void configureWebView(WebView webView) {
        // JavaScript is needed for the AndroidJs bridge that the page calls.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void dismissDialog() {
        // destory runs before dismiss so the handler, callback, timer and WebView are cleared as
        // the window closes. Every button and the success path leave through here.
        destory();
        dismiss();
    }

    /**
     * @param timerExpired 计时器已经过期
     */
    private void queryPayResult(final boolean timerExpired) {
        // No request is made once the callback is null: after destory, or when the manager had no
        // callback when the dialog was built.
        if (callback != null) {
            RequestFormat mRequestFormat = new RequestFormat();
            //发送异步请求
            TbHttpUtils.getHttpApi().get(ZXApi.get_aliPayQuery, mRequestFormat.formatGet("recordSN", recordSn), new HttpResponseListener() {

                @Override
                public CacheModel cacheModel() {
                    // Each poll has to reach the server, since a cached body would repeat an
                    // earlier unpaid answer.
                    return CacheModel.FORCE_NETWORK;
                }

                @Override
                public Context getContext() {
                    return SdkRoute.getContext();
                }

                @Override
                public void onResponse(Response<String> response) {
                    String result = response.body();
                    LogUtils.logSimple("查询支付结果 = " + result);

                    //对话框已销毁
                    if (handler == null) {
                        return;
                    }

                    // Success is detected by the substring "errcode":0 in the raw body, with no
                    // JSON parsing. A non-success body turns into -2 only on the final query, so
                    // earlier polls stay silent.
                    if (result.contains("\"errcode\":0")) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (timerExpired) {
                            handler.sendEmptyMessage(-2);
                        }
                    }
                }

                @Override
                public void onStart() {

                }

                // A failed request posts nothing, so the state holds until the next tick or the
                // final query.
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, so they only post
     * messages and never touch views.
     */
    private class JsBridge {

        /**
         * H5页面结束时调用，进入等待系统确认
         */
        @JavascriptInterface
        public void finish() {
            LogUtils.logSimple("zfbH5 finish");
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public String getFromData() {
            LogUtils.logSimpleFormatted("local getFromData =%s", orderUrl);
            // Posting state 1 here reruns the opening branch each time the page asks for the order
            // data.
            handler.sendEmptyMessage(1);
            return orderUrl;
        }

        @JavascriptInterface
        public void showMsg(String str) {
            LogUtils.logSimpleFormatted("H5 msg= %s", str);
        }
    }

    /**
     * Ticks poll only once confirmation has begun; the end of the window triggers one final query
     * that may post -2.
     */
    private class PayCountDownTimer extends TickCountDown {

        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.logSimpleFormatted("onTick = %s", millisUntilFinished);

            /*
             * 等待确认时，剩余不足50秒后每次计时都查询一次
             */
            if (waitingConfirm && millisUntilFinished < 50 * 1000) {
                // With a 5 000 ms interval, a tick reporting 55 000 ms left is skipped, and ticks
                // at 45 000 and below query. Ticks before state 2 never query.
                queryPayResult(false);
            }
        }

        /**
         * 做一次查询
         */
        @Override
        public void onFinish2() {
            LogUtils.logSimpleFormatted("timer onFinish");
            // Passing true lets a non-success response post -2; a success response still posts 3.
            queryPayResult(true);
        }
    }
}
