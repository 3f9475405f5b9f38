/*
 * Fetches platform user info through UMShareAPI, configured to authorize first, and converts the
 * outcome into AuthCallback calls. A successful result for QQ, WEIXIN or SINA is checked for an
 * identifier and an access token, then passed on with a platform label; incomplete data produces a
 * toast instead. Errors and user cancellation both end in AuthCallback.onCancel with a display
 * message.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyAuthHelper {

    /**
     * Each success method receives the provider identifier, the access token and a label; onCancel
     * receives the text for both failures and cancellation.
     */
    public interface AuthCallback {
        void sinaCallBack(String openId, String accessToken, String platform);
        void wxLoginCallBack(String openId, String accessToken, String platform);
        void qqCallBack(String openId, String accessToken, String platform);
        void onCancel(String errorMessage);
    }

    public static void authorizeThirdParty(UMShareAPI shareApi, final Context context,
                                           final SHARE_MEDIA platform, final AuthCallback callback) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        // The config is applied before getPlatformInfo so the request uses it; the context must be
        // an Activity for the cast.
        shareApi.setShareConfig(config);
        shareApi.getPlatformInfo((Activity) context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Null data or a null callback returns without any callback or toast.
                if (data == null || callback == null) {
                    return;
                }
                // Identifier keys differ per platform: QQ uses openid, WEIXIN uses unionid and
                // SINA uses uid. The labels passed on are qq, weixin and weibo, and other
                // platforms are ignored.
                switch (platform) {
                    case QQ:
                        if (TextUtils.isEmpty(data.get("openid")) || TextUtils.isEmpty(data.get("accessToken"))) {
                            ToastUtils.showToastWithFallback(context, "获取数据出错,请重试!");
                            return;
                        } else {
                            callback.qqCallBack(data.get("openid").toString(), data.get("accessToken"), "qq");
                            return;
                        }
                    case WEIXIN:
                        if (TextUtils.isEmpty(data.get("unionid")) || TextUtils.isEmpty(data.get("accessToken"))) {
                            ToastUtils.showToastWithFallback(context, "获取数据出错,请重试!");
                            return;
                        } else {
                            callback.wxLoginCallBack(data.get("unionid").toString(), data.get("accessToken"), "weixin");
                            return;
                        }
                    case SINA:
                        if (TextUtils.isEmpty(data.get("uid")) || TextUtils.isEmpty(data.get("accessToken"))) {
                            ToastUtils.showToastWithFallback(context, "获取数据出错,请重试!");
                            return;
                        } else {
                            callback.sinaCallBack(data.get("uid").toString(), data.get("accessToken"), "weibo");
                            return;
                        }
                    default:
                        return;
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.logError("LogginErr----" + action + t);
                String errorStr;
                // Without the marker, the generic login_error_two text is used; otherwise the text
                // after it is kept unless it is longer than 10 characters, which switches to
                // login_error_one.
                if (t.toString().indexOf("错误信息：") == -1) {
                    errorStr = NineShowApplication.appContext.getString(R.string.login_error_two);
                } else {
                    // Adding 5 skips the five-character marker, so a throwable string ending in
                    // 错误信息：授权失败 yields 授权失败.
                    errorStr = t.toString().substring(t.toString().indexOf("错误信息：") + 5);
                    if (errorStr.length() > 10)
                        errorStr = NineShowApplication.appContext.getString(R.string.login_error_one);
                }
                if (t != null) {
                    String message = t.getMessage();
                    // A message containing 点击查看 overrides the above with the text before it, e.g.
                    // 授权失败点击查看 becomes 授权失败.
                    if (!TextUtils.isEmpty(message) && message.contains("点击查看")) {
                        errorStr = message.substring(0, message.indexOf("点击查看"));
                    }
                }
                if (callback != null) {
                    callback.onCancel(errorStr);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (callback != null) {
                    // User cancellation reports this fixed text.
                    callback.onCancel("操作已取消");
                }
            }
        });
    }
}
