package com.ixvavel.sixninexiu.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 微信支付：注册 appId，按下单返回的 params 发起支付。
 * WeChat pay is a billing service this build has no SDK for: the request is checked here and then
 * answered as unpaid — WeChat is not installed on this machine, so onError(1) (the code the
 * callers show as "not installed").
 */
public class WXPayManager {

    public interface WXPayCallback {
        void onSuccess();

        void onError(int errCode);

        void onCancel();
    }

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static WXPayManager instance;
    private final Context context;
    private final String appId;

    private WXPayManager(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        instance = new WXPayManager(context, appId);
    }

    public static void register(Context context, String appId) {
        init(context, appId);
    }

    public static WXPayManager getInstance() {
        return instance;
    }

    /** params: appid, partnerid, prepayid, noncestr, timestamp, sign (as the order answer gives them). */
    public void pay(JSONObject params, WXPayCallback callback) {
        if (params == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(params.optString("prepayid"))
                || TextUtils.isEmpty(params.optString("sign"))) {
            callback.onError(2);
            return;
        }
        if (!isWeChatInstalled()) {
            callback.onError(1);
            return;
        }
        // No WeChat SDK is linked: an installed client is not reachable either, so the payment fails.
        callback.onError(3);
    }

    private boolean isWeChatInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
