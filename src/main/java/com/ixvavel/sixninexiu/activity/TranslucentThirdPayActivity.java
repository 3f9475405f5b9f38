package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.pay.PayDialogUtil;
import com.ixvavel.sixninexiu.pay.PayVerifyHelper;
import com.ixvavel.sixninexiu.pay.AliPayResultParser;
import com.ixvavel.sixninexiu.pay.WXPayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方充值的Activity
 */
public class TranslucentThirdPayActivity extends BaseActivity {
    /**
     * Log tag for every Logger call in this activity.
     */
    private String TAG = TranslucentThirdPayActivity.class.getSimpleName();
    private ProgressDialog mProgress;
    private Dialog mDialog;
    /**
     * Shared poller for checkOrder and checkOrderThird; it is created in onCreate only after the
     * request extra passes its emptiness check.
     */
    private PayVerifyHelper payUtil;
    /**
     * Taken from the request's "orderid"; onReVisible does nothing while it is empty, and both
     * polling methods query with it.
     */
    private String orderId;
    /**
     * Holds "sign" for the Alipay SDK types and "transid" for every other type; in this activity
     * only aliPayTask reads it.
     */
    private String param;

    // 第三方回调无反应，需要轮询处理
    private boolean isNoCallBackPay = false;
    // 支付宝sdk
    private boolean isUseALiSdkPay = false;
    /**
     * Set when the Alipay result message arrives; handlelALiSdkNoCallBack reads it to tell a
     * finished SDK call from one that never returned.
     */
    private boolean hasALiSdkCallBack = false;
    //微信回调
    private boolean isUseWxdkPay = false;
    /**
     * Set by each mWXPayCallBack method, so handlelWxSdkNoCallBack leaves the activity open once
     * WeChat has answered.
     */
    private boolean hasWXSdkCallBack = false;

    /**
     * Created on first use by initKuaiFuPay and never added to a layout, so it only loads pages
     * and catches payment scheme links.
     */
    private WebView pay_webview;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Messages posted from the Alipay worker thread and from the polling
     * callbacks therefore run their dialog, toast and finish work on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Message codes: 2 carries the raw Alipay result string, 200 means the order was
        // confirmed, 7 comes from checkOrder failures and 23 from checkOrderThird failures.
        public void handleMessage(Message msg) {
            try {
                String strRet;
                switch (msg.what) {
                    case 2:// 支付宝sdk支付返回
                        // Recording the callback first lets handlelALiSdkNoCallBack return false,
                        // so onReVisible does not close the activity while this result is handled.
                        hasALiSdkCallBack = true;
                        closeProgress();

                        strRet = (String) msg.obj;

                        // The status query starts here, before the result string is parsed, so it
                        // runs whatever status the SDK reports.
                        checkOrderThird();

                        try {
                            // The start index skips the 13 characters of "resultStatus=" plus one
                            // opening brace. For "resultStatus={9000};memo={}" this yields "9000".
                            // If either marker is missing, indexOf gives -1 and substring throws,
                            // which sends control to the catch below.
                            String startResult = strRet.substring(strRet.indexOf("resultStatus=") + 14, strRet.indexOf("};memo="));
                            // A sign status of 1 is treated as a failed signature check, and the
                            // user is shown an error whatever the status code says.
                            if (new AliPayResultParser(strRet).checkSignStatus() == 1) {
                                //返回数据验签failed
                                PayDialogUtil.showAlertDialog(TranslucentThirdPayActivity.this, "提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });

                            } else {
                                // Only "9000" starts the longer checkOrder polling; any other code
                                // shows a failure dialog that closes the activity when tapped.
                                if (startResult.equals("9000")) {
                                    // 支付成功
                                    checkOrder();

                                } else {
                                    PayDialogUtil.showAlertDialog(TranslucentThirdPayActivity.this, "提示", "支付失败.",
                                            R.drawable.infoicon, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The raw SDK string is shown unchanged when it could not be parsed,
                            // and tapping the dialog finishes the activity.
                            PayDialogUtil.showAlertDialog(TranslucentThirdPayActivity.this, "提示", strRet, R.drawable.infoicon,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }

                        break;
                    // Success cancels any loading dialog before finishing, so no dialog is left
                    // attached to a closed window.
                    case 200:// 充值成功
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }

                        finish();
                        CommonUtils.showToast("充值成功！");
                        break;
                    case 7:// 充值失败，请检查网络后重试。
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }

                        finish();
                        CommonUtils.showToast("充值失败,请检查网络后重试！");
                        break;
                    // Reached when checkOrderThird gives up. The message says the payment may
                    // still be credited, instead of reporting a failure.
                    case 23://确认充值成功后在三十分钟内到账,如未到账请联系客服处理!
                        ToastUtils.showToast(NineShowApplication.appContext, "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
                        finish();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                // Any exception in the message handling is logged and ends the activity, so a bad
                // result never leaves the transparent screen open.
                Logger.logError("e", e.getMessage() + "");
                finish();
            }

        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.translucent_pay_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createTime is already set by its field initializer; it is set again here so that the elapsed
        // time logged in onReVisible is measured from creation.
        createTime = System.currentTimeMillis();
        // The whole payment request arrives as one JSON string. When it is missing or empty, the
        // activity shows an error and closes before payUtil is created.
        String gamePayRequest = getIntent().getStringExtra("gamePayRequest");
        if (TextUtils.isEmpty(gamePayRequest)) {
            showErrMsgAndFinish("支付参数错误!");
            return;
        }

        payUtil = new PayVerifyHelper();
        chargeByThirdPayParams(gamePayRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeProgress();
        // Clearing pending messages and nulling the handler makes later posts from the Alipay
        // thread or polling callbacks skip their null-checked sends after the activity is gone.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Nulls the field after dismissing, so repeated calls do nothing. Any exception from dismiss
     * is printed and ignored.
     */
    private void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReVisible() {
        super.onReVisible();
        Logger.logError(TAG, " onResume =" + (System.currentTimeMillis() - createTime));
        // Nothing runs unless an order id was parsed and a current user exists, because both are
        // passed to the order query.
        if (!TextUtils.isEmpty(orderId) && NineShowApplication.currentUser != null) {
            // 轮询
            if (isNoCallBackPay) {
                // Clearing the flag before polling means only the first return to this screen
                // starts the status query.
                isNoCallBackPay = false;
                checkOrderThird();
                Logger.logError(TAG, " 开启轮循环");
            } else if (!handlelALiSdkNoCallBack()) {
                //处理微信客户端支付回调
                handlelWxSdkNoCallBack();
            }
        }
    }

    /**
     * 检查支付宝是否已安装
     */
    public boolean checkAliPayInstalled() {
        // resolveActivity returns null when no installed activity handles a VIEW intent for this
        // scheme URI, which is read as the app being absent.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        ComponentName componentName = intent.resolveActivity(NineShowApplication.appContext.getPackageManager());
        return componentName != null;
    }

    /**
     * 检查微信是否已安装
     */
    public boolean checkWxInstalled() {
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        ComponentName componentName = intent.resolveActivity(NineShowApplication.appContext.getPackageManager());
        return componentName != null;
    }


    /**
     * 支付宝支付sdk
     */
    private void aliPayTask() {
        // PayTask.pay blocks until the SDK returns, so it runs on a new thread and posts its
        // result to mHandler as message 2.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Set on the worker thread just before the SDK call, so handlelALiSdkNoCallBack
                // can see that a payment was started.
                isUseALiSdkPay = true;
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(TranslucentThirdPayActivity.this);

                // 调用支付接口获取支付结果
                String result = alipay.pay(param, true);
                Logger.logError(TAG, "打印支付宝交易返回结果" + result);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                // If the activity was destroyed while the SDK was open, mHandler is null and the
                // result is dropped.
                if (null != mHandler) {
                    mHandler.sendMessage(msg);
                }
            }
        };


        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 检查订单结果 （轮询）
    private void checkOrder() {
        // Replaces any earlier dialog reference with a cancelable loading dialog that stays up
        // until a query result or failure dismisses it.
        mDialog = CommonUtils.createLoadingDialog(TranslucentThirdPayActivity.this, "正在检查支付结果…", true);
        mDialog.show();
        // Each poll queries the order with orderId. A query failure posts message 7, and a success
        // goes through checkOrderSuccess. The settings 5000, 1000 and 20 differ from
        // checkOrderThird's 1000, 1000 and 5.
        payUtil.startPolling(new PayVerifyHelper.CheckOrderCallback() {
            @Override
            public void checkOrder() {
                PayVerifyHelper.queryOrder(orderId, NineShowApplication.currentUser, new PayVerifyHelper.OrderQueryCallback() {
                    @Override
                    public void failure() {
                        if (null != mDialog && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        if (null != mHandler)
                            mHandler.sendEmptyMessage(7);
                    }

                    @Override
                    public void success(int cash, int gcoin) {
                        if (null != mDialog && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        checkOrderSuccess();
                    }
                });
            }

            /**
             * 检查订单失败
             */
            @Override
            public void failure() {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                // Called when polling ends without success; it posts the same message 7 as a query
                // failure.
                if (null != mHandler)
                    mHandler.sendEmptyMessage(7);
            }
        }, 5000, 1000, 20, mHandler);
    }

    /**
     * 验证成功
     */
    private void checkOrderSuccess() {
        // Posts message 200 and stops the shared poller. Both steps are skipped when the handler
        // has already been released in onDestroy.
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = 200;
            mHandler.sendMessage(msg);

            payUtil.stopPolling();
        }
    }

    //检查三方额订单结果
    private void checkOrderThird() {
        // Built non-cancelable and then made cancelable on the next line. Its dismiss checks also
        // require that the activity is not finishing.
        mDialog = CommonUtils.createLoadingDialog(TranslucentThirdPayActivity.this, "正在查询充值状态……", false);
        mDialog.setCancelable(true);
        mDialog.show();

        // Polls with the shorter settings 1000, 1000 and 5. A query failure or exhausted polling
        // posts message 23 and a success posts message 200.
        payUtil.startPolling(new PayVerifyHelper.CheckOrderCallback() {
            @Override
            public void checkOrder() {
                PayVerifyHelper.queryOrder(orderId, NineShowApplication.currentUser, new PayVerifyHelper.OrderQueryCallback() {
                    @Override
                    public void failure() {
                        if (null != mDialog && mDialog.isShowing() && !isFinishing()) {
                            mDialog.dismiss();
                        }

                        if (null != mHandler)
                            mHandler.sendEmptyMessage(23);
                    }

                    @Override
                    public void success(int cash, int gcoin) {
                        if (null != mDialog && mDialog.isShowing() && !isFinishing()) {
                            mDialog.dismiss();
                        }

                        checkOrderSuccess();
                    }
                });
            }

            /**
             * 检查订单失败
             */
            @Override
            public void failure() {
                if (null != mDialog && mDialog.isShowing() && (null != TranslucentThirdPayActivity.this) && !TranslucentThirdPayActivity.this.isFinishing()) {
                    mDialog.dismiss();
                }

                if (null != mHandler)
                    mHandler.sendEmptyMessage(23);
            }
        }, 1000, 1000, 5, mHandler);
    }


    /**
     * Passed to WXPayManager.pay. Each method sets hasWXSdkCallBack, so onReVisible does not close
     * the activity after WeChat has replied.
     */
    private WXPayManager.WXPayCallback mWXPayCallBack = new WXPayManager.WXPayCallback() {
        @Override
        public void onSuccess() {
            hasWXSdkCallBack = true;
            // Marks the app as charged before the order is confirmed, then starts the same polling
            // used for an Alipay "9000" result.
            NineShowApplication.setCharged(true);
            checkOrder();
        }

        @Override
        public void onError(int errorCode) {//提示用户不同的支付失败原因
            hasWXSdkCallBack = true;
            if (!isFinishing()) {
                finish();
            }
            // Codes 1 to 3 each get their own toast. Any other code finishes the activity with no
            // message.
            switch (errorCode) {
                case 1:
                    Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onCancel() {
            hasWXSdkCallBack = true;
            if (!isFinishing()) {
                finish();
            }
            Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * 充值
     *
     * @param payJson
     */
    private void chargeByThirdPayParams(String payJson) {
        // Skips all work when the activity is already closing, for example after the empty-request
        // check in onCreate.
        if (isFinishing()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(payJson);
            // optString returns an empty string when "orderid" is absent, which later keeps
            // onReVisible from polling.
            orderId = jObj.optString("orderid");
            // A missing or non-numeric "type" falls back to -1 and ends the flow with an error
            // toast.
            int injectType = jObj.optInt("type", -1);
            if (injectType == -1) {
                showErrMsgAndFinish("支付参数错误！type = " + injectType);
                return;
            }

            // Only these five web types start polling on the next onReVisible. Types 159 and 171
            // also load a web page but leave the flag false.
            if (injectType == 155 || injectType == 153 || injectType == 179 || injectType == 178 || injectType == 146) {
                isNoCallBackPay = true;
            }

            if (injectType == 110 || injectType == 160 || injectType == 172) {
                //支付宝
                param = jObj.optString("sign");
            } else {
                param = jObj.optString("transid");
            }

            // A type that matches no case starts no payment and leaves the transparent activity
            // open.
            switch (injectType) {
                case 110: //支付宝SDK支付
                case 160:
                case 172:
                    aliPayTask();
                    break;
                case 155: //网页支付
                case 153:
                case 146:
                    kuaiFuWXPay(jObj.optString("url"));
                    break;
                // Same web flow as above, but without the return-time polling.
                case 159:
                case 171:
                    kuaiFuWXPay(jObj.optString("url"));
                    break;
                case 178:
                case 179:
                    kuaiFuWXPay(jObj.optString("url"));
                    break;
                case 126: //微信SDK支付
                case 181:
                    doPayWeixinTask(jObj.optJSONObject("params"));
                    break;
            }

        } catch (JSONException e) {
            // Only JSON parse failures are caught here; they close the activity silently.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 微信SDK支付
     *
     * @param jSonObject
     */
    private void doPayWeixinTask(JSONObject jSonObject) {
        // An empty "appid" is reported through onError(2), which shows the parameter-error toast
        // and finishes the activity.
        String appID = jSonObject.optString("appid");
        if (TextUtils.isEmpty(appID)) {
            mWXPayCallBack.onError(2);
            return;
        }
        // WXPayManager is initialized with the request's app id before the network check, so init
        // runs even when the payment never starts.
        WXPayManager.init(this, appID);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // The WeChat call and the isUseWxdkPay flag happen only with a connected network.
        // Otherwise a dialog offers the wireless settings and the activity stays open.
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            isUseWxdkPay = true;
            WXPayManager.getInstance().pay(jSonObject, mWXPayCallBack);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog);
            builder.setIcon(R.drawable.logo);
            builder.setTitle("网络状态");
            builder.setMessage("没有可用网络,是否进入设置面板");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(NineShowApplication.appContext,
                            "联网失败", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 三方sdk使用
     *
     * @return
     */
    private boolean handlelALiSdkNoCallBack() {
        // Returns true only when an Alipay SDK payment was started and no result message arrived.
        // In that case it closes the activity so onReVisible skips the WeChat check.
        Logger.logError(TAG, "handlelALiSdkNoCallBack = " + isUseALiSdkPay + "hasALiSdkCallBack = " + hasALiSdkCallBack);

        if (!isUseALiSdkPay || hasALiSdkCallBack) {
            return false;
        } else {
            // Cleared before finishing, so a later onReVisible cannot trigger this branch a second
            // time.
            isUseALiSdkPay = false;

            if (!isFinishing()) {
                finish();
            }
            return true;
        }
    }

    /**
     * 三方sdk使用
     */
    private void handlelWxSdkNoCallBack() {
        Logger.logError(TAG, "handlelWxSdkNoCallBack = " + isUseWxdkPay + "hasWXSdkCallBack = " + hasWXSdkCallBack);

        // Closes the activity when a WeChat payment was started but none of mWXPayCallBack's
        // methods has run by the time onReVisible fires.
        if (!isUseWxdkPay || hasWXSdkCallBack) {
            return;
        } else {
            isUseWxdkPay = false;
            if (!isFinishing()) {
                finish();
            }
        }
    }


    /**
     * 提示消息并关闭页面
     *
     * @param errMsg
     */
    private void showErrMsgAndFinish(String errMsg) {
        // Shows the message before finishing; it is used for bad or missing request parameters.
        CommonUtils.showToast(errMsg);
        finish();
    }


    /**
     * 微信快付
     *
     * @param payUrl
     */
    private void kuaiFuWXPay(String payUrl) {
        // The WebView is created once and reused if this runs again.
        if (null == pay_webview) {
            initKuaiFuPay();
        }
        // The loading dialog is dismissed in onPageFinished, or cancelled when a payment scheme
        // link is caught.
        mDialog = CommonUtils.createLoadingDialog(TranslucentThirdPayActivity.this, "正在充值……", true);
        mDialog.show();
        pay_webview.loadUrl(payUrl);
    }

    /**
     * 快付支付
     */
    public void initKuaiFuPay() {
        // The view is hidden and not attached to any layout; it is used only to follow the pay URL
        // until a payment scheme link appears.
        pay_webview = new WebView(this);
        pay_webview.setVisibility(View.GONE);
        // 与js交互
        WebSettings settings = pay_webview.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setBuiltInZoomControls(true);// 设置支持缩放
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // An empty WebChromeClient keeps the default behavior for script dialogs and progress
        // events.
        pay_webview.setWebChromeClient(new WebChromeClient() {
        });

        // 设置webView WebViewClient
        pay_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError(TAG, "initKuaiFuPay  url  = " + url);

                if (!url.startsWith("weixin://wap/pay?") && !url.startsWith("alipays://platformapi/startApp?")) {
                    return false;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }

                if (url.startsWith("alipays://platformapi/startApp?")) {
                    if (!checkAliPayInstalled()) {
                        // Clearing the flag stops onReVisible from polling for a payment that
                        // never opened.
                        isNoCallBackPay = false;
                        ToastUtils.showToast(NineShowApplication.appContext, "支付失败!支付宝未安装!");
                        finish();
                        return true;
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (!checkWxInstalled()) {
                        isNoCallBackPay = false;
                        ToastUtils.showToast(NineShowApplication.appContext, "支付失败!微信未安装!");
                        finish();
                        return true;
                    }
                }
                //交给系统打开支付链接
                Intent intent = new Intent();
                // Hands the intercepted scheme link to the installed payment app; returning true
                // keeps the WebView from trying to load it.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logError(TAG, "onPageStarted = " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the loading dialog once a page finishes, unless the activity is
                // already closing.
                super.onPageFinished(view, url);
                //关闭加载Dialog
                if (!isFinishing() && null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Load errors are only logged; the dialog stays until a page finishes or a scheme
                // link is caught.
                Logger.logError(TAG, "onReceivedError = " + error.getDescription());
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();//证书无效时不继续加载

                // Finishing after cancelling ends the whole payment flow with no message to the
                // user.
                finish();
            }
        });
    }

    public boolean parseScheme(String url) {
        // Matches lowercase "startapp" only. On SDK levels above 23 it also accepts URLs that
        // contain "platformapi" and "startapp" apart.
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read by onReVisible to log how long the activity has been alive.
     */
    long createTime = System.currentTimeMillis();
    boolean notAllowLoad = false;
}
