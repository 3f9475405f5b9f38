package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.pay.PayDialogUtil;
import com.ixvavel.sixninexiu.pay.PayVerifyHelper;
import com.ixvavel.sixninexiu.pay.AliPayResultParser;
import com.ixvavel.sixninexiu.pay.WXPayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该界面相当于弹窗界面，
 * 充值前使用该透明Activity作为载体
 */
public class TranslucentPayActivity extends BaseActivity {
    /**
     * Channel code from the "type" extra; 0 means the extra is missing and counts as a parameter
     * error.
     */
    private int payType;
    private String chargeCount;
    /**
     * param holds the Alipay order string and is read only by aliPayTask; orderId is set from the
     * order reply and is needed by every query and by onResume.
     */
    private String param, orderId;
    /**
     * Room id from the "rid" extra; the default -1 marks it as missing.
     */
    private int rid;
    private String subType;
    private String gamePayParams;
    /**
     * Released only through closeProgress, which nulls it so a second dismiss is skipped.
     */
    private ProgressDialog mProgress;
    /**
     * One loading dialog slot that getOrderdate, checkOrder and checkOrderThird each overwrite, so
     * callbacks always dismiss whichever dialog was created last.
     */
    private Dialog mDialog;
    /**
     * Becomes msg.what when an order query succeeds, so it selects the 10001, 10002 or 10003
     * branch in mHandler; any other value reaches only the default branch.
     */
    private int formType;
    /**
     * True for channels whose result is only known after the user comes back from another app;
     * onResume clears it once it starts a poll, so the check runs once.
     */
    private boolean isNoCallBackPay = false;
    private PayVerifyHelper payUtil;
    /**
     * Created on first use by kuaiFuWXPay and reused for later loads.
     */
    private WebView pay_webview;

    boolean notAllowLoad=false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.translucent_pay_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra has a default so a missing value can be detected in the check below.
        payType = getIntent().getIntExtra("type", 0);
        chargeCount = getIntent().getStringExtra("count");
        rid = getIntent().getIntExtra("rid", -1);
        subType = getIntent().getStringExtra("subtype");
        formType = getIntent().getIntExtra("formType", 0);
        // Any one of these makes the launch invalid, for example type 0 with count "10" and rid 5.
        if (payType == 0 || rid == -1 || TextUtils.isEmpty(chargeCount)) {
            ToastUtils.show(NineShowApplication.appContext, "参数错误!");
            finish();
        }
        payUtil = new PayVerifyHelper();
        // Types 159, 171 and 172 rely on the onResume poll instead of an SDK callback.
        if(payType==159||payType==171||payType==172)
            isNoCallBackPay = true;
        getOrderdate(chargeCount, payType);

    }

    /**
     * 获取订单号
     */
    private void getOrderdate(String count, final int chargeType) {
        // The loading dialog covers the order request and is dismissed in both callbacks.
        mDialog = CommonUtils.createLoadingDialog(this, "请稍候...", true);
        mDialog.show();
        Logger.logDebug("subtype3",subType);
        // The channel type is sent as a string; the reply reaches failure or success below.
        PayVerifyHelper.createOrder(count,
                chargeType + "", subType,
                NineShowApplication.currentUser, rid,getApplicationContext(), new PayVerifyHelper.OrderRequestCallback() {
                    @Override
                    public void failure() {
                        // Once the activity is finishing, the callback does nothing, so it cannot
                        // touch a dismissed window or finish twice.
                        if (isFinishing())
                            return;
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        finish();
                        CommonUtils.showCustomToast("服务器连接超时，请重试");
                    }

                    @Override
                    public void success(String result) {
                        JSONObject object;
                        if (isFinishing())
                            return;
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        if (result != null) {
                            Logger.logDebug("getOrderdate-----" + result);

                            try {
                                object = new JSONObject(result);
                                String code = object.optString("code");
                                String message = object.optString("message");

                                // The server's data.type overrides the requested channel; when it
                                // is absent, optInt gives -1 and the requested chargeType is used.
                                if ("200".equals(code)) {
                                    JSONObject data = object.optJSONObject("data");
                                    orderId = data.optString("orderid");
                                    int type = data.optInt("type", -1);
                                    if (type == -1) {
                                        type = chargeType;
                                    }

                                    // Alipay-style types read the order string from "sign" and all
                                    // others from "transid"; for example, type 126 stores transid,
                                    // but only the "params" object is used afterwards.
                                    if (type == 110 || type == 160|| type == 172) {
                                        param = data.optString("sign");
                                    } else {
                                        param = data.optString("transid");
                                    }

                                    // Routing: 110, 160 and 172 go to the Alipay SDK; 126 and 181
                                    // go to the WeChat SDK with the "params" object; 146, 153,
                                    // 155, 159, 171, 178 and 179 load "url" in the hidden WebView.
                                    if (type == 110) {
                                        aliPayTask();
                                    } else if (type == 126) {
                                        JSONObject values = data.optJSONObject("params");
                                        doPayWeixinTask(values);
                                    } else if (type == 146 || type == 153 || type == 155) {
                                        String url = data.optString("url");
                                        kuaiFuWXPay(url);
                                    } else if (type == 160) {
                                        aliPayTask();
                                    } else if (type == 172) {
                                        aliPayTask();
                                    } else if (type == 181) {
                                        JSONObject values = data.optJSONObject("params");
                                        doPayWeixinTask(values);
                                    } else if (type == 159) {
                                        String url = data.optString("url");
                                        kuaiFuWXPay(url);
                                    }else if (type == 171) {
                                        String url = data.optString("url");
                                        kuaiFuWXPay(url);
                                    }else if (type == 178 || type == 179) {
                                        String url = data.optString("url");
                                        kuaiFuWXPay(url);
                                    }

                                } else if ("4001".equals(code)) {
                                    CommonUtils.showCustomToast("第三方生成订单失败");
                                    finish();
                                } else if ("4008".equals(code)) {
                                    //首次购买一元AR
                                    NineShowApplication.currentUser.setHasBuyOneAr(1);
                                    finish();
                                } else {
                                    // For any other code, the server's own message is shown as the
                                    // toast.
                                    CommonUtils.showCustomToast(message);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. Its raw result
     * string is handed to mHandler as what 2 so it can be handled on the main thread.
     */
    private void aliPayTask() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(TranslucentPayActivity.this);
                String result = alipay.pay(param, true);
                Logger.logDebug("打印支付宝交易返回结果" + result);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Dismissing can throw if the window is already gone, so errors are caught and only printed.
     */
    void closeProgress() {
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
    protected void onDestroy() {
        super.onDestroy();
        closeProgress();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.logDebug(" 开启轮循环11"+orderId+","+NineShowApplication.currentUser+","+isNoCallBackPay);
        // Starts the short poll when the user returns from the external payment app. It needs an
        // order id, a logged-in user and the flag still set.
        if (!TextUtils.isEmpty(orderId) && NineShowApplication.currentUser != null && isNoCallBackPay) {
            isNoCallBackPay = false;
            checkOrderThird();
            Logger.logDebug(" 开启轮循环");
        }
        super.onResume();
    }

    /**
     * Long confirmation poll used after the Alipay SDK reports 9000 or WeChat reports success.
     * Every query failure and every poll failure posts what 7, which finishes with a network-error
     * toast.
     */
    private void checkOrder() {
        mDialog = CommonUtils.createLoadingDialog(this, "正在充值……", true);
        mDialog.show();
        // The number arguments are passed straight to PayVerifyHelper.startPolling;
        // checkOrderThird passes 1000 and 5 in their place.
        payUtil.startPolling(new PayVerifyHelper.CheckOrderCallback() {

            @Override
            public void checkOrder() {
                PayVerifyHelper.queryOrder(orderId,
                        NineShowApplication.currentUser, new PayVerifyHelper.OrderQueryCallback() {
                            @Override
                            public void failure() {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                mHandler.sendEmptyMessage(7);
                            }

                            @Override
                            public void success(int liangCount, int ar) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                // A successful query hands the two counts to checkOrderSuccess,
                                // which also stops the poll.
                                checkOrderSuccess(liangCount, ar);
                            }
                        });
            }

            @Override
            public void failure() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mHandler.sendEmptyMessage(7);
            }
        }, 5 * 1000, 1000, 20, mHandler);
    }

    /**
     * Short status poll used after an external-app payment and after every Alipay result. Failure
     * posts what 23, which tells the user the credit may still arrive and closes the activity.
     */
    private void checkOrderThird() {
        mDialog = CommonUtils.createLoadingDialog(this, "正在查询充值状态……", false);
        mDialog.show();
        payUtil.startPolling(new PayVerifyHelper.CheckOrderCallback() {

            @Override
            public void checkOrder() {
                PayVerifyHelper.queryOrder(orderId,
                        NineShowApplication.currentUser, new PayVerifyHelper.OrderQueryCallback() {
                            @Override
                            public void failure() {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                mHandler.sendEmptyMessage(23);
                            }

                            @Override
                            public void success(int liangCount, int ar) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                checkOrderSuccess(liangCount, ar);
                            }
                        });
            }

            @Override
            public void failure() {
                if (mDialog.isShowing()) {
                    // The dialog is dismissed only while the activity is not finishing, so it is
                    // never dismissed from a window that is closing.
                    if (TranslucentPayActivity.this != null && !TranslucentPayActivity.this.isFinishing())
                        mDialog.dismiss();
                }
                mHandler.sendEmptyMessage(23);
            }
        }, 1000, 1000, 5, mHandler);
    }

    /**
     * Packs the result into one message: for example, formType 10002 with ar 3 gives what 10002
     * and arg2 3, which mHandler broadcasts as number 3. Polling is then stopped so no more
     * queries are sent.
     */
    private void checkOrderSuccess(int liangCount, int ar) {
        Logger.logDebug("checkCount:  ", "checkOrderSuccess--" + formType);
        Message msg = mHandler.obtainMessage();
        msg.what = formType;
        msg.arg1 = liangCount;
        msg.arg2 = ar;
        mHandler.sendMessage(msg);
        payUtil.stopPolling();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only what 2 carries a string in obj; for every other message, result is null and
                // is not read.
                String result = (String) msg.obj;
                switch (msg.what) {
                    case 2:
                        closeProgress();
                        // The short status poll starts for every Alipay result, before the result
                        // string is examined.
                        checkOrderThird();
                        try {
                            // The status starts 14 characters past the start of "resultStatus=",
                            // which is one past that 13-character key. For
                            // "resultStatus={9000};memo=..." this gives "9000".
                            int start = result.indexOf("resultStatus=");
                            int end = result.indexOf("};memo=");
                            String status = result.substring(start + 14, end);
                            AliPayResultParser resultInfo = new AliPayResultParser(result);
                            // A sign check result of 1 shows the signature-failure dialog and
                            // takes priority over the status code.
                            int reslutCode = resultInfo.checkSignStatus();
                            if (reslutCode == 1) {
                                PayDialogUtil.showAlertDialog(
                                        TranslucentPayActivity.this,
                                        "提示",
                                        getResources().getString(
                                                R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                finish();
                                            }
                                        });
                            } else if (status.equals("9000")) {
                                checkOrder();
                            } else {
                                PayDialogUtil.showAlertDialog(
                                        TranslucentPayActivity.this,
                                        "提示",
                                        "支付失败.",
                                        R.drawable.infoicon,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                finish();
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PayDialogUtil.showAlertDialog(
                                    TranslucentPayActivity.this,
                                    "提示",
                                    result,
                                    R.drawable.infoicon,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            finish();
                                        }
                                    });
                        }
                        break;
                    // Network or query failure from checkOrder.
                    case 7:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        finish();
                        CommonUtils.showCustomToast("充值失败,请检查网络后重试！");
                        break;
                    case 23://查询订单未到账
                        ToastUtils.show(NineShowApplication.appContext, "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
                        finish();
                        break;
                    // Fan-membership purchase confirmed; listeners are told through the
                    // "act_love_fans_pay_success" broadcast.
                    case 10001: //支付成功
                        Logger.logDebug("真爱粉支付成功");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        CommonUtils.showCustomToast("支付成功!请稍后查看开通状态!");
                        BroadcastManager.getInstance().sendBroadcast("act_love_fans_pay_success");
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    // The one-yuan pack sends arg2, the ar count from the query, as "number".
                    case 10002: //一元礼包
                        Logger.logDebug("一元礼包支付成功");
                        Bundle mBunlde = new Bundle();
                        mBunlde.putInt("number", msg.arg2);
                        BroadcastManager.getInstance().sendBroadcast("navice_pay_succeed", 0, mBunlde);
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    // AR purchase confirmed; listeners are asked to refresh user info and are told
                    // that the AR payment succeeded.
                    case 10003: //ar支付成功刷新用户信息
                        BroadcastManager.getInstance().sendBroadcast("refresh_user_info");
                        BroadcastManager.getInstance().sendBroadcast("action_on_ar_pay_succes");
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                Logger.logDebug("e","" + e.getMessage());
                finish();
            }
        }

        ;
    };
    /**
     * Receives the WeChat SDK result. Errors and cancel close the activity at once; success starts
     * order polling.
     */
    private WXPayManager.WXPayCallback mWXPayCallBack = new WXPayManager.WXPayCallback() {
        @Override
        public void onError(int errcode) {
            if (!isFinishing())
                finish();
            // Code 1 means WeChat is missing or too old, 2 a parameter error (also used for a
            // missing appid), and 3 a payment failure; other codes close without a toast.
            switch (errcode) {
                case 1:
                    Toast.makeText(getApplication(), "未安装微信或微信版本过低",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplication(), "参数错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getApplication(), "支付失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onCancel() {
            if (!isFinishing())
                finish();
            Toast.makeText(getApplication(), "支付取消",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            // The app-wide flag is set before polling, so it is already true while the order is
            // still being confirmed.
            NineShowApplication.setWxPaySuccess(true);
            checkOrder();
        }
    };

    /**
     * A missing appid is reported as error code 2, the same as a parameter error. WXPayManager is
     * initialised with this appid before pay is called.
     */
    private void doPayWeixinTask(JSONObject values) {
        String appId = values.optString("appid");
        if (TextUtils.isEmpty(appId)) {
            mWXPayCallBack.onError(2);
            return;
        }
        WXPayManager.init(TranslucentPayActivity.this,
                appId);

        // WXPayManager.pay is called only when an active connection exists; otherwise the user is
        // offered the wireless settings screen.
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            WXPayManager.getInstance().pay(values, mWXPayCallBack);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TranslucentPayActivity.this, R.style.CustomBgTransparentDialog);
            alertDialog.setIcon(R.drawable.logo);
            alertDialog.setTitle("网络状态");
            alertDialog.setMessage("没有可用网络,是否进入设置面板");
            alertDialog.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    });
            alertDialog.setNegativeButton("否",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(NineShowApplication.appContext, "联网失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            alertDialog.create().show();
        }
    }

    /**
     * The WebView is built on the first call; later calls reuse it and only load the new URL.
     */
    private void kuaiFuWXPay(String param) {
        if (pay_webview == null)
            initKuaiFuPay();
        pay_webview.loadUrl(param);
    }

    /**
     * Returns true when the URL contains "platformapi/startapp" exactly. Above API 23, it also
     * returns true when the two parts appear anywhere, for example "x/platformapi/y?startapp".
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * resolveActivity returns non-null only if some installed app handles the weixin pay scheme.
     */
    public boolean checkWxInstalled() {
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(NineShowApplication.appContext.getPackageManager()) != null) {
            // 可以接收
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same check as checkWxInstalled, for the alipays scheme.
     */
    public boolean checkAliPayInstalled() {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(NineShowApplication.appContext.getPackageManager()) != null) {
            // 可以接收
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化快付支付用的隐藏WebView
     */
    public void initKuaiFuPay() {
        // The view is GONE, so only its navigation callbacks matter: they turn the provider's page
        // into a hand-off to the payment app.
        pay_webview = new WebView(TranslucentPayActivity.this);
        pay_webview.setVisibility(View.GONE);
        WebSettings settings = pay_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置默认编码
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        //设置页面缩放
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        settings.setDomStorageEnabled(true);  //开启本地存储
        settings.setGeolocationEnabled(true);  //开启地理定位Geolocation

        // An empty chrome client is set so that JavaScript dialogs and progress go through
        // WebChromeClient defaults instead of having no client.
        pay_webview.setWebChromeClient(new WebChromeClient() {
        });
        pay_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFinishing())
                    return;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logDebug("onPageStarted = " + url);
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are only logged; the activity stays open.
                super.onReceivedError(view, request, error);
                Logger.logDebug("onReceivedError = " + error.getDescription());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On a certificate error the load is cancelled and the whole payment is abandoned
                // by finishing.
                handler.cancel(); // 证书校验失败时不继续加载
                finish();
            }

            // Returning true stops the WebView from loading the URL itself; false lets ordinary
            // http pages load inside it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logDebug("initKuaiFuPay  url  = " + url);
                //支付宝或微信的支付地址交给外部应用打开
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        if (!checkAliPayInstalled()) {
                            //支付宝未安装
                            isNoCallBackPay = false;
                            ToastUtils.show(NineShowApplication.appContext, "支付失败!支付宝未安装!");
                            finish();
                            return true;
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        //微信未安装
                        if (!checkWxInstalled()) {
                            isNoCallBackPay = false;
                            ToastUtils.show(NineShowApplication.appContext, "支付失败!微信未安装!");
                            finish();
                            return true;
                        }

                    }

                    // The external app is opened with ACTION_VIEW. When the user comes back,
                    // onResume polls if isNoCallBackPay is still set.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

}
