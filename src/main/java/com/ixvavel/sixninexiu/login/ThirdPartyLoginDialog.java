/*
 * Shows a bottom login sheet with four buttons and drives each login path to a common finish. A
 * tap passes a throttle and a teens-mode check. loginByType then starts one of three flows: QQ or
 * WEIXIN authorization through ThirdPartyAuthHelper, which calls back into the AuthCallback
 * methods; a BaiduLogin login; or one-key login through OneKeyLoginHelper, which calls back into
 * the OneKeyLoginCallback methods. Provider credentials go to loginWithThirdParty, whose success
 * path records statistics, shows a result message and broadcasts login success. The sheet, a
 * lazily created loading dialog and the activity are shared by all paths, and dismissDialogs
 * closes both dialogs.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.OneKeyConfirmPasswordActivity;
import com.ixvavel.sixninexiu.activity.TeenagersVerActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.onekey.login.OneKeyLoginCallback;
import com.ixvavel.sixninexiu.onekey.login.OneKeyLoginHelper;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.ixvavel.sixninexiu.view.dialog.NotLoginDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录弹窗（QQ、微信、百度、一键登录）。
 * 同时实现 AuthCallback 与 OneKeyLoginCallback 两套回调。
 */
public class ThirdPartyLoginDialog implements ThirdPartyAuthHelper.AuthCallback, OneKeyLoginCallback {

    /**
     * Shown by the constructor and closed by dismissDialogs or gotoFailed.
     */
    private ShareAlerDialog shareDialog;
    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private Dialog loadingDialog;
    private Activity activity;
    private UMShareAPI shareApi;
    /**
     * Constructed with this object and used for one-key login.
     */
    private OneKeyLoginHelper loginPresenter;

    // ── 构造：创建弹窗 ──

    public ThirdPartyLoginDialog(Activity activity) {
        this.activity = activity;
        CommonUtils.getInstance().setActivity(activity);

        shareDialog = new ShareAlerDialog(activity, R.style.share_dialog_new);
        shareDialog.show();
        // Sized after show(): the width is the screen's short side and the height is 160.5 dp
        // converted to pixels.
        shareDialog.getWindow().setLayout(
                NineShowApplication.getScreenShortSide(activity),
                CommonUtils.dpToPx(activity, 160.5f));
        shareDialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = shareDialog.getWindow();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_login_dialog, null);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The inflated layout replaces the window content and is anchored at the bottom with the
        // sheet animation.
        dialogWindow.setContentView(contentView);
        dialogWindow.setWindowAnimations(R.style.bottomAnimation);

        // Created before the buttons are bound, so a one-key tap always finds it.
        loginPresenter = new OneKeyLoginHelper(this);

        bindLoginButtons(contentView, activity);
    }

    // ── 按钮事件 ──

    private void bindLoginButtons(View contentView, Activity activity) {
        ImageView bgDim = (ImageView) contentView.findViewById(R.id.iv_bg_dim);
        NineShowApplication.imageLoader.displayImage(null, bgDim);

        // loginByType types 1 and 2 use this instance, so they depend on this binding having run.
        shareApi = UMShareAPI.get(activity);

        // Button-to-type mapping: tencent is 1, wx is 2, baidu is 3 and nineshow is 4, matching
        // loginByType.
        contentView.findViewById(R.id.login_tencent_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithAgeCheck(activity, 1);
            }
        });
        contentView.findViewById(R.id.login_wx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithAgeCheck(activity, 2);
            }
        });
        contentView.findViewById(R.id.login_baidu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithAgeCheck(activity, 3);
            }
        });
        contentView.findViewById(R.id.login_nineshow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithAgeCheck(activity, 4);
            }
        });
    }

    // ── 弹窗控制 ──

    public void dismissDialogs() {
        // Each dialog is dismissed only when it exists and is showing, so repeated calls have no
        // further effect.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    // ── OneKeyLoginCallback ──

    @Override
    public void dissLoading() {
        dismissDialogs();
    }

    // ── AuthCallback：微博/微信/QQ 授权回调 ──

    @Override
    public void sinaCallBack(final String openId, final String accessToken, final String platform) {
        // Only the SINA callback is moved onto the UI thread; the WEIXIN and QQ callbacks run
        // loginWithThirdParty on the calling thread.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Providers that return an id and a token pass an empty platformArgs.
                    loginWithThirdParty(activity, openId, accessToken, platform, "");
                }
            });
        }
    }

    @Override
    public void wxLoginCallBack(String openId, String accessToken, String platform) {
        if (activity != null && !activity.isFinishing()) {
            loginWithThirdParty(activity, openId, accessToken, platform, "");
        }
    }

    @Override
    public void qqCallBack(String openId, String accessToken, String platform) {
        if (activity != null && !activity.isFinishing()) {
            loginWithThirdParty(activity, openId, accessToken, platform, "");
        }
    }

    @Override
    public void onCancel(String msg) {
        // Both dialogs close even when there is no message to show.
        dismissDialogs();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToastWithFallback(activity, msg);
        }
    }

    // ── OneKeyLoginCallback：一键登录回调 ──

    @Override
    public void gotoFailed() {
        if (activity != null && !activity.isFinishing()) {
            // One-key failure opens LoginActivity with extra from=3 and request code 20, then
            // closes both dialogs.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("from", 3);
            activity.startActivityForResult(intent, 20);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    @Override
    public void gotoSuccess(Object bean) {
        if (activity != null && !activity.isFinishing()) {
            UserBase user = (UserBase) bean;
            boolean isFirstLogin = user.isFirstLogin();
            // The password confirmation screen opens only for a first login without an edited
            // password; login success is announced in both cases.
            if (!user.isEditedPwd() && isFirstLogin) {
                Intent intent = new Intent(activity, OneKeyConfirmPasswordActivity.class);
                activity.startActivity(intent);
            }
            notifyLoginSuccess();
        }
    }

    @Override
    public void showLoading() {
        if (activity != null && !activity.isFinishing()) {
            showLoadingDialog(activity);
        }
    }

    @Override
    public void showErrorToast(int code) {
        if (activity != null && !activity.isFinishing()) {
            LoginErrorHelper.showErrorToast(activity, code);
        }
    }

    @Override
    public void showErrorToast(int code, String message) {
        if (activity != null && !activity.isFinishing()) {
            LoginErrorHelper.showErrorToastWithMessage(activity, code, message);
        }
    }

    // ── 内部方法 ──

    private void loginWithAgeCheck(Activity activity, int loginType) {
        // A throttled tap is ignored entirely.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
            // With teens mode locked, the login type goes to TeenagersVerActivity instead of
            // starting a login here.
            TeenagersVerActivity.start(activity, false, 6, loginType, 3);
        } else {
            loginByType(activity, loginType);
        }
    }

    private void notifyLoginSuccess() {
        // Order: announce login success, reload the game version list, request a game list
        // refresh, then close the dialogs.
        BroadcastManager.getInstance().sendBroadcast("action_login_success", BroadcastDispatcher.DEFAULT_TYPE, null);
        GameCenterHelper.loadVersionList(null);
        BroadcastManager.getInstance().sendBroadcast("action_task_refresh_gamelist", BroadcastDispatcher.DEFAULT_TYPE, null);
        dismissDialogs();
    }

    /**
     * 按登录类型发起登录。
     * type: 1=QQ 2=微信 3=百度 4=一键登录
     */
    public void loginByType(Activity activity, int loginType) {
        // Types other than 1–4 do nothing.
        if (activity == null) {
            return;
        }
        if (loginType == 1) {
            showLoadingDialog(activity);
            ThirdPartyAuthHelper.authorizeThirdParty(shareApi, activity, SHARE_MEDIA.QQ, this);
        } else if (loginType == 2) {
            showLoadingDialog(activity);
            ThirdPartyAuthHelper.authorizeThirdParty(shareApi, activity, SHARE_MEDIA.WEIXIN, this);
        } else if (loginType == 3) {
            showLoadingDialog(activity);
            BaiduLogin.getInstance(activity).login(new BaiduLogin.BaiduLoginCallback() {
                @Override
                public void baiduLoginCallBack(String access_token, String access_secret, String source, String openid) {
                    // BaiduLogin values fill the arguments by position: access_token as the
                    // identifier, access_secret as the token, source as the platform label and
                    // openid as platformArgs.
                    loginWithThirdParty(activity, access_token, access_secret, source, openid);
                }

                @Override
                public void dialogDismiss() {
                    dismissDialogs();
                }
            });
        } else if (loginType == 4) {
            // One-key login uses the stored activity rather than the parameter, and showLoading
            // skips the dialog when that activity is finishing.
            showLoading();
            OneKeyLoginHelper.oneKeyLoginStarted = true;
            if (JVerificationInterface.isInitSuccess()) {
                loginPresenter.startOneKeyLogin(this.activity);
            } else {
                // When the verification SDK is not initialised, only an event is tracked and a
                // toast shown.
                StatisticsUtil.trackEvent("94213");
                ToastUtils.showToast(this.activity, "初始化失败,请尝试其他方式登录");
            }
        }
    }

    /**
     * 调用 LoginRequest.thirdPartyLogin 完成第三方登录网络请求。
     */
    public void loginWithThirdParty(final Context context, String openId,
                                    String accessToken, String platform, String platformArgs) {
        // A final copy so the anonymous callback can read the platform label.
        final String _platform = platform;
        LoginRequest.thirdPartyLogin(openId, accessToken, platform, platformArgs, new LoginRequest.RequestCallback() {
            @Override
            public void success(Object data) {
                // Statistics are recorded only when consumeFlag returns false and the label is qq,
                // weixin or baidu; weibo and empty labels record nothing.
                if (!CommonUtils.consumeFlag() && !TextUtils.isEmpty(_platform)) {
                    if (_platform.equals("qq")) {
                        StatisticsUtil.recordContextEvent(activity, "94005");
                    } else if (_platform.equals("weixin")) {
                        StatisticsUtil.recordContextEvent(activity, "94006");
                    } else if (_platform.equals("baidu")) {
                        StatisticsUtil.recordContextEvent(activity, "94007");
                    }
                }

                dismissDialogs();
                UserBase user = (UserBase) data;
                String applyTime = user.getApplytime();
                // An empty applyTime with a context gives a plain success toast; a non-empty
                // applyTime, or a null context, shows NotLoginDialog with that value.
                if (context != null && TextUtils.isEmpty(applyTime)) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                } else {
                    new NotLoginDialog(activity, applyTime).show();
                }
                // The game center SDK is told of the login before the shared success broadcasts.
                NJH5GameCenterSDK.getInstance().loginSuccess();
                notifyLoginSuccess();
            }

            @Override
            public void error(int errorCode) {
                dismissDialogs();
                // Errors by code show the resource text; network errors below prefer the server
                // message.
                LoginErrorHelper.showErrorToast(context, errorCode);
            }

            @Override
            public void neterror(int errorCode, String errMsg) {
                dismissDialogs();
                LoginErrorHelper.showErrorToastWithMessage(context, errorCode, errMsg);
            }
        });
    }

    public void showLoadingDialog(Activity activity) {
        // The dialog is built once with the first activity passed in and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.createLoadingDialog(activity,
                    activity.getResources().getString(R.string.login_logining), true);
        }
        loadingDialog.show();
    }
}
