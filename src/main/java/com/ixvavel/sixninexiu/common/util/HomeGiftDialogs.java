/*
 * Builds the home page's promotional pop-ups: a one-time gift bag, a game entry, a draw bag that
 * claims a gift from the server, a claim confirmation, and a logged-out prompt. Each show method
 * creates an AlertDialog with a transparent style, sets its width from
 * NineShowApplication.getScreenShortSide, and wires click handlers that log statistics events and
 * dismiss. The game and bag dialogs attach their content only when the image loader reports
 * completion. The dialog, dialogView and context fields are shared and overwritten by every show
 * call, so a handler that reads dialog acts on the most recent one. The bag dialog can chain into
 * the game dialog, the draw bag's request leads into the claim dialog, and several paths send the
 * "action_home_page_draw_option" broadcast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GetAnchorGameInfo;
import com.ixvavel.sixninexiu.bean.OperationGiftResultInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.login.LoginActivity;

public class HomeGiftDialogs extends BaseBroadcastPanel {


    /**
     * Content view of the latest dialog; image callbacks read this field when loading completes,
     * so a newer show call in between changes which view gets attached.
     */
    private View dialogView;

    /**
     * Dialog of the latest show call; click handlers and image callbacks read this field when they
     * run, not when they were set up.
     */
    private AlertDialog dialog;

    /**
     * Stores the one-time offer flag, the draw-choice flag and the guide flag in the "nslive"
     * preferences.
     */
    private final PreferenceHelper prefs = new PreferenceHelper(NineShowApplication.appContext, "nslive");

    /**
     * Preference key that records that the home bag dialog was already offered; also used as a log
     * label.
     */
    private static final String HOME_PAGE_TAG = "-HOME_PAGE";

    /**
     * True only after the draw button is chosen in the home bag dialog; a fresh offer, the gift
     * button and the close button set it to false.
     */
    public static final String GIFT_DRAW_KEY = "SP_GIFT_DRAW_KEY";

    /**
     * Set by every show method; showCollectGiftDialog and the toasts in requestOperationGift read
     * it, so a show method must run first.
     */
    private Context context;

    /**
     * 弹出首页游戏入口的对话窗,图片加载完成后显示
     */
    public void showHomePlayGameDialog(final MainTabActivity activity, final GetAnchorGameInfo.DataBean dataBean) {
        context = activity;
        LogHelper.logObjects("----dataBean.getGame().getGame_image()" + (dataBean == null || dataBean.getGame() == null ? null : dataBean.getGame().getGame_image()));
        // Both the image and the URL are required. Without the image the dialog never gets
        // content, and without the URL the click has nowhere to go. A null getGame() also
        // returns here.
        if (dataBean == null || dataBean.getGame() == null || TextUtils.isEmpty(dataBean.getGame().getGame_image()) || TextUtils.isEmpty(dataBean.getGame().getGame_url()) )
            return;
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        // Shown at once with no content; the image's load callback later calls show again and
        // attaches the view.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_play_game, null);
        WindowManager.LayoutParams  lp = dialog.getWindow().getAttributes();
        lp.width = NineShowApplication.getScreenShortSide(activity);
        dialog.getWindow().setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM restores the default input-method interaction for the
        // dialog window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        //弹窗消失时回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every dismissal logs 86009 here, including the one after a game click, in
                // addition to the close button's own 86009 call.
                StatisticsUtil.trackEvent("86009");
            }
        });

        final ImageView bgImage = (ImageView) dialogView.findViewById(R.id.iv_bg);
        final View closeButton = dialogView.findViewById(R.id.iv_close_bt);
        //按钮
        bgImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //点击游戏进入
                StatisticsUtil.trackEvent("86008");
                // Dismissed before branching, so the dialog is gone whether the user goes to login
                // or to the game.
                dialog.dismiss();
                //当用户登录成功后在播放游戏,不成功时不播放
                if (NineShowApplication.currentUser == null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // The game URL is handed to the activity before login opens; the game itself
                    // is not entered on this path.
                    activity.setGame_url(dataBean.getGame().getGame_url());
                    activity.startActivity(intent);
                } else {
                    if (activity!= null) {
                        NJH5GameCenterSDK.getInstance().enterGameApi(activity, dataBean.getGame().getGame_url());
                    }
                }
            }
        });//关闭
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //点击关闭按钮
                StatisticsUtil.trackEvent("86009");
                dialog.dismiss();
            }
        });

        // Content is attached only in onLoadingComplete; on failure or cancel no view is set.
        ImageLoaderUtil.displayImage(dataBean.getGame().getGame_image(), bgImage, ImageLoaderUtil.getAuthorOptions(0), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imgId, View view) {

            }

            @Override
            public void onLoadingFailed(String imgId, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imgId, View view, Bitmap bitmap) {
                dialog.show();
                window.setContentView(dialogView);
            }

            @Override
            public void onLoadingCancelled(String imgId, View view) {
            }
        });
    }


    /**
     * 弹出首页礼包的对话窗,只弹出一次
     */
    public void showMainHomeBagDialog(final MainTabActivity activity, final GetAnchorGameInfo.DataBean dataBean) {
        context = activity;
        // The bean is stored globally before the null check, so a null bean is stored too.
        NineShowApplication.anchorGameInfo = dataBean;
        LogHelper.logObjects(HOME_PAGE_TAG);
        LogHelper.logObjects("----====" + dataBean);
        if (dataBean == null || TextUtils.isEmpty(dataBean.getBackgroundmaps()))
            return;

        // One-shot gate: after the flag is set, every later call returns here. The flag is written
        // before the image loads, so a failed load still uses up the single offer.
        if (prefs.getBoolean(HOME_PAGE_TAG, false)) {
            return;
        } else {
            prefs.putBoolean(HOME_PAGE_TAG, true);
            prefs.putBoolean(GIFT_DRAW_KEY, false);
        }
        // Unlike the game dialog, this one is not shown until the background image finishes
        // loading.
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_main_home_bag, null);
        WindowManager.LayoutParams  lp = dialog.getWindow().getAttributes();
        lp.width = NineShowApplication.getScreenShortSide(activity);
        dialog.getWindow().setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        final View drawButton = dialogView.findViewById(R.id.iv_draw);
        final ImageView bgImage = (ImageView) dialogView.findViewById(R.id.iv_bg);
        final View closeButton = dialogView.findViewById(R.id.iv_close_bt);
        final ImageView giftButton = (ImageView) dialogView.findViewById(R.id.iv_gift);
        //抽奖
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the throttle check, so a throttled tap still
                // closes it but records nothing and enters no room.
                if (CommonUtils.isTapThrottled600()) return;
                prefs.putBoolean(GIFT_DRAW_KEY, true);
                HomeTagManager.reportGuideTotal(4);
                //点击抽奖
                if (!RoomEnterHelper.checkActivity(activity)) {
                    return;
                }
                CommonUtils.enterAnchorRoom(activity, dataBean.getAnchor());
                StatisticsUtil.trackEvent("86001");
            }
        });
        //游戏
        giftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prefs.putBoolean(GIFT_DRAW_KEY, false);
                HomeTagManager.reportGuideTotal(5);
                // The draw-option broadcast goes out only for a logged-in user.
                if (NineShowApplication.currentUser != null) {
                    //这里是已经登录了的
                    broadcastHomePageDrawOption();
                }
                // Replaces the shared dialog fields with a game dialog built from the same bean;
                // if the bean has no game image or URL, nothing more appears.
                showHomePlayGameDialog(activity, dataBean);
                //点击游戏进入
                StatisticsUtil.trackEvent("86002");
            }
        });
        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭按钮
                if (NineShowApplication.currentUser != null) {
                    // As with the gift button, only logged-in users trigger the broadcast.
                    broadcastHomePageDrawOption();
                }
                prefs.putBoolean(GIFT_DRAW_KEY, false);
                StatisticsUtil.trackEvent("86003");
                dialog.dismiss();
            }
        });

        // setLayerType exists only from API 11, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            giftButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The dialog appears only on load complete; if the image fails nothing is shown, although
        // the one-shot flag is already set.
        ImageLoaderUtil.displayImage(dataBean.getBackgroundmaps(), bgImage, ImageLoaderUtil.getAuthorOptions(0), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imgId, View view) {
            }

            @Override
            public void onLoadingFailed(String imgId, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imgId, View view, Bitmap bitmap) {
                dialog.show();
                window.setContentView(dialogView);
            }

            @Override
            public void onLoadingCancelled(String imgId, View view) {
            }
        });
    }


    /**
     * 弹出抽奖礼包的对话窗
     */
    public void showHomeDrawBagDialog(final Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // Shown and given its content immediately; no image has to load first.
        dialog.show();
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_home_draw_bag, null);
        WindowManager.LayoutParams  lp = dialog.getWindow().getAttributes();
        lp.width = NineShowApplication.getScreenShortSide(context);
        dialog.getWindow().setAttributes(lp);
        window.setContentView(dialogView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        final View drawButton = dialogView.findViewById(R.id.iv_draw);
        final View closeButton = dialogView.findViewById(R.id.iv_close_bt);

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draw button only starts the request; the dialog stays open until the request
                // succeeds or fails and requestOperationGift dismisses it.
                requestOperationGift(dialog);
                //点击看看按钮
                StatisticsUtil.trackEvent("86004");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭按钮
                broadcastHomePageDrawOption();
                StatisticsUtil.trackEvent("86005");
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求运营礼包,成功后弹出领取礼品弹窗
     */
    private void requestOperationGift(final AlertDialog alertDialog) {
        NSRequestParams params = new NSRequestParams();
        // The app channel is the only parameter of this signed request.
        params.put("channel", NineShowApplication.appChannel);
        LogHelper.logObjects("----channel----" + NineShowApplication.appChannel);
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/guide/guide/operationGift", params, new JsonResponseHandler2<OperationGiftResultInfo>() {
            @Override
            public void onSuccess(int  statusCode, String content, OperationGiftResultInfo resultInfo) {
                // Any non-null result is treated as handled, whatever its code; only a null result
                // keeps the draw dialog open.
                if (resultInfo != null) {
                    // Clears the guide-over flag so the guide state is reset after a claim
                    // attempt.
                    prefs.putBoolean("SP_SHOW_GUIDE_OVER_TAG", false);
                    Bundle bundle = new Bundle();
                    // The draw=1 bundle lets receivers tell this broadcast from
                    // broadcastHomePageDrawOption, which sends no bundle.
                    bundle.putInt("draw", 1);
                    BroadcastManager.getInstance().sendBroadcast("action_home_page_draw_option", 0, bundle);
                    alertDialog.dismiss();
                    // The claim dialog opens for every non-null result; the server message is
                    // toasted only for code 200 and only logged otherwise.
                    showCollectGiftDialog();
                    if (resultInfo.getCode() == 200) {
                        //领取成功
                        ToastUtils.showToast(context, resultInfo.getMessage());
                    } else {
                        LogHelper.logFormat(resultInfo.getMessage());
                    }
                } else {
                    ToastUtils.showToast(context, "服务器异常");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                LogHelper.logFormat(error_msg);
                // A network failure closes the draw dialog without a broadcast or a claim dialog.
                alertDialog.dismiss();
            }

        });
    }

    /**
     * 领取礼品弹窗
     */
    public void showCollectGiftDialog() {
        // Kept in a local variable rather than the shared field, so it does not replace the dialog
        // that other handlers dismiss; it inflates from the shared context.
        final AlertDialog mDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        final Window window = mDialog.getWindow();
        View dlgView = LayoutInflater.from(context).inflate(R.layout.dialog_collect_the_gift_wrap, null);
        WindowManager.LayoutParams  lp = mDialog.getWindow().getAttributes();
        lp.width = NineShowApplication.getScreenShortSide(context);
        mDialog.getWindow().setAttributes(lp);
        if (window != null) {
            window.setContentView(dlgView);
        }
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dlgView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Both buttons only close the dialog; only this one logs an event.
        dlgView.findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEvent("86010");
                mDialog.dismiss();
            }
        });
    }


    /**
     * 弹出未登录时的礼包对话窗
     */
    public void showNotLoginDrawBagDialog(final Activity hostActivity) {
        this.context = hostActivity;
        dialog = new AlertDialog.Builder(hostActivity, R.style.CustomBgTransparentDialog).create();
        // Shown and filled at once, like the draw bag dialog.
        dialog.show();
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();
        dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_home_not_log_in_draw_bag, null);
        WindowManager.LayoutParams  lp = dialog.getWindow().getAttributes();
        lp.width = NineShowApplication.getScreenShortSide(hostActivity);
        dialog.getWindow().setAttributes(lp);
        window.setContentView(dialogView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        final View loginButton = dialogView.findViewById(R.id.iv_login);
        final View closeButton = dialogView.findViewById(R.id.iv_close_bt);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击登录
                StatisticsUtil.trackEvent("86006");
                dialog.dismiss();
                // The dialog is dismissed either way; login opens only if the user is still logged
                // out at tap time.
                if (NineShowApplication.currentUser == null) {
                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                    hostActivity.startActivity(intent);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭按钮
                StatisticsUtil.trackEvent("86007");
                dialog.dismiss();
            }
        });
    }

    /**
     * Static so callers need no instance; sends the draw-option action with a null bundle.
     */
    public static void broadcastHomePageDrawOption() {
        BroadcastManager.getInstance().sendBroadcast("action_home_page_draw_option", 0, null);
    }

    /**
     * No receiver work is done when the base panel is ready.
     */
    @Override
    public void onReceiverReady() {

    }
}
