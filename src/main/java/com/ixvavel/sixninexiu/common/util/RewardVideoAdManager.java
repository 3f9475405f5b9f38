/*
 * Manages a rewarded-video ad for the live gift panel as one lazily created instance. Callers
 * first bind a Handler and gift views with bindViews and create the ad loader with initAdNative.
 * loadRewardVideo then fetches an ad behind a loading dialog, stores it, attaches listeners that
 * mostly record events, and posts MSG_AD_LOADED; the caller answers with showRewardVideo, which
 * plays the stored ad once. Showing and closing the ad broadcast "act_mb_play_state" with is_play
 * false and then true, and closing also calls a script in the WebView given to the load.
 * fetchGiftTipCounts stores two counts and posts MSG_AD_REWARD so that refreshGiftIcon can choose
 * the icon from their sum.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AdManagerHolder;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

/**
 * 头条激励视频广告封装
 */
public class RewardVideoAdManager {
    /**
     * Message sent to the bound handler once an ad has loaded and its listeners are attached.
     */
    public static final int MSG_AD_LOADED = 10011; // 头条广告加载完成
    /**
     * Message sent to the bound handler once both gift counts have been stored.
     */
    public static final int MSG_AD_REWARD = 10012; // 礼物提示数量已更新
    /**
     * One instance holds all bound state (context, handler, views) until the next bindViews or
     * initAdNative call replaces it.
     */
    private static RewardVideoAdManager instance;
    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Only the most recent dialog from showLoading is kept here; dismissLoading closes that one.
     */
    private Dialog loadingDialog;
    /**
     * Set by initAdNative. It is used for the ad loader and the loading dialog, and is cast to
     * Activity when the ad is shown.
     */
    private Context context;
    private Handler handler;
    /**
     * Read when a video completes, to show the store red dot.
     */
    private LiveGiftManager mainPager; // 礼物面板
    private ImageView giftIcon;
    /**
     * Local count from fetchGiftTipCounts; refreshGiftIcon adds it to giftTipCountB.
     */
    private int giftTipCountA;
    private int giftTipCountB;

    /**
     * 获取单例
     *
     * @return 激励广告实例
     */
    public static RewardVideoAdManager getInstance() {
        // Built on first call; the second check inside the lock keeps two threads from each
        // creating an instance.
        if (null == instance) {
            synchronized (RewardVideoAdManager.class) {
                if (null == instance) {
                    instance = new RewardVideoAdManager();

                }
            }
        }
        return instance;
    }

    /*
     *显示激励视频
     */
    public void showRewardVideo() {

        // Does nothing until initAdNative has stored a context and a load has delivered an ad. The
        // reference is cleared after showing, so each loaded ad plays at most once and another
        // loadRewardVideo is needed.
        if (context != null && rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd((Activity) context);
            rewardVideoAd = null;
        }
    }

    /**
     * 获取礼物统计数量
     *
     * @param countA: 本地礼物提示数量，与接口返回的数量一起用于显示礼物红点
     */
    public void fetchGiftTipCounts(final int countA) {
        // countA is stored only inside the callback, so both counts change together; with no
        // handler bound the counts are still stored, but no message is posted.
        ApiRequestHelper.getInstance().getBackpackGiftCount(new ApiCallbacks.ListenerCallback() {

            @Override
            public void onResult(int giftCountB) {
                RewardVideoAdManager.this.giftTipCountA = countA;
                RewardVideoAdManager.this.giftTipCountB = giftCountB;
                if (null != handler) {
                    handler.sendEmptyMessage(MSG_AD_REWARD);
                }
            }
        });

    }

    /**
     * 初始化头条广告
     *
     * @param mContext
     */
    public boolean initAdNative(Context mContext) {

        // The context is kept even when setup fails. The method returns true only when the holder
        // supplies a manager and createAdNative does not throw; exceptions are printed and give
        // false.
        this.context = mContext;
        try {
            TTAdManager ttAdManager = AdManagerHolder.getAdManager();
            if (ttAdManager != null) {
                adNative = ttAdManager.createAdNative(context);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 显示放大礼物列表图标
     */
    public void refreshGiftIcon() {
        // Example: counts 0 and 2 sum to 2 and show the tip icon, while 0 and 0 show the plain
        // one. Nothing happens when no icon is bound.
        if (giftIcon != null) {
            if ((giftTipCountA + giftTipCountB) > 0) {
                giftIcon.setImageResource(R.drawable.mb_live_btn_gift_nomal_tip);
            } else {
                giftIcon.setImageResource(R.drawable.mb_live_btn_gift_nomal_new);
            }
        }
    }

    /**
     * 请求头条广告联盟
     */
    public void loadRewardVideo(final WebView webView) {

        // The call returns silently unless context, handler, loader and WebView are all present,
        // so bindViews and initAdNative must come first.
        if (context == null || handler == null || adNative == null || webView == null) {
            return;
        }
        // The dialog is dismissed when the load succeeds or fails.
        showLoading("加载中...请稍候");
        // The slot asks for one reward, sized to the screen's short and long sides, with the user
        // id taken from currentUser, so a logged-in user is required.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID") // 广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(NineShowApplication.getScreenShortSide(context), NineShowApplication.getScreenLongSideInfo(context))
                .setRewardName("棒棒糖") // 奖励的名称
                .setRewardAmount(1)  // 奖励的数量
                .setUserID(String.valueOf(NineShowApplication.currentUser.getUid()))//用户id,用于激励视频定制化或者反作弊等作用
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(1) //期望视频的播放方向
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the event is recorded and the dialog closed; no message is posted, so
                // the caller hears nothing.
                StatisticsUtil.trackEvent("98001");
                dismissLoading();

            }


            @Override
            public void onRewardVideoCached() {  // 缓存事件回调

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The ad is stored and both listeners attached before MSG_AD_LOADED is sent, so a
                // show triggered by that message already reports events.
                StatisticsUtil.trackEvent("98002");
                dismissLoading();
                //在获取到广告后展示
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // While the ad plays, the broadcast with is_play false asks listeners to
                        // pause their auto-refresh.
                        StatisticsUtil.trackEvent("98004");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_play", false);
                        BroadcastManager.getInstance().sendBroadcast("act_mb_play_state",bundle);//通知关闭自动刷新
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // The WebView captured from the load call is told through app_playAdVideo
                        // that the ad closed; refresh is then re-enabled with is_play true.
                        StatisticsUtil.trackEvent("98005");
                        webView.loadUrl("javascript:app_playAdVideo()");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_play", true);
                        BroadcastManager.getInstance().sendBroadcast("act_mb_play_state",bundle);//通知打开自动刷新
                    }

                    @Override
                    public void onVideoComplete() {
                        // The store red dot is shown unless the gift pager is on page index 5, and
                        // the icon is switched to its tip image whatever the stored counts are.
                        StatisticsUtil.trackEvent("98006");

                        if (null != mainPager && null != mainPager.giftViewPager && null != mainPager.storeRedDot) {
                            if (mainPager.giftViewPager.getCurrentItem() != 5) {
                                mainPager.storeRedDot.setVisibility(View.VISIBLE);
                            }
                        }
                        updateGiftIcon(1);
                    }

                    @Override
                    public void onVideoError() {
                        StatisticsUtil.trackEvent("98007");
                    }

                    /**
                     * 奖励校验结果回调
                     * @param rewardVerify 视频激励是否验证成功
                     * @param rewardAmount 奖励的数量
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Verification only decides which event is recorded; no reward is granted
                        // here.
                        if (rewardVerify) {
                            StatisticsUtil.trackEvent("98008");
                        } else {
                            StatisticsUtil.trackEvent("98009");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Every download callback only records its own event.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        StatisticsUtil.trackEvent("98010");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        StatisticsUtil.trackEvent("98013");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        StatisticsUtil.trackEvent("98012");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        StatisticsUtil.trackEvent("98014");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        StatisticsUtil.trackEvent("98015");
                    }
                });
                // The handler field is read again when the callback runs, so a rebind made during
                // the load decides who receives the message.
                if (null != handler) {
                    handler.sendEmptyMessage(MSG_AD_LOADED);
                }
            }
        });
    }

    /**
     * 初始化对象及视图
     *
     * @param hander:  控件响应动画Handler
     * @param pager    : 礼物面板
     * @param giftIcon : 礼物图标
     */
    public void bindViews(Handler hander, LiveGiftManager pager, ImageView giftIcon) {
        // Each call replaces all three references; passing nulls detaches the manager from the old
        // screen.
        this.handler = hander;
        this.mainPager = pager;
        this.giftIcon = giftIcon;
    }

    /**
     * 显示放大礼物列表图标
     */
    public void updateGiftIcon(int tipCount) {
        // Unlike refreshGiftIcon, this uses only the count passed in and ignores the stored
        // counts.
        if (giftIcon != null) {
            if (tipCount > 0) {
                giftIcon.setImageResource(R.drawable.mb_live_btn_gift_nomal_tip);
            } else {
                giftIcon.setImageResource(R.drawable.mb_live_btn_gift_nomal_new);
            }
        }
    }

    /**
     * 加载动画
     *
     * @param value
     */
    public void showLoading(String value) {
        // Without a context no dialog is made. Each call builds a new dialog and overwrites
        // loadingDialog.
        if (null == context) {
            return;
        }

        loadingDialog = CommonUtils.createLoadingDialog(context, value, true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden, so both load callbacks can
        // call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
