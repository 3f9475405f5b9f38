/*
 * Shows a live room's loading overlay inside a given container. On construction it replaces the
 * container's children with the loading layout, picks the anchor's poster and, unless suppressed,
 * shows it with an animated loading icon. Later view changes go through one Handler, which
 * showLoading, hideLoading and the net-tips animation post messages to. stopLoading clears every
 * pending message and resets the static MBLiveRoomFragment.orientationChanged flag.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;

public class RoomLoadingView {

    private static final int MSG_TOGGLE_LOADING = 1;
    private static final int MSG_SHOW_NET_TIPS = 5003;
    private static final int MSG_HIDE_LOADING = 2;

    private Activity activity;
    private AnchorInfo anchorInfo;
    private int roomType;
    private String posterUrl;
    private RelativeLayout container;
    /**
     * False until showLoading runs; it decides whether MSG_TOGGLE_LOADING starts the loading
     * animation or stops it and hides playLoadingLayout.
     */
    private boolean loadingRequested;
    private View loadingView;
    private FrameLayout loadingEndLayout;
    private RelativeLayout playLoadingLayout;
    private ImageView posterView;
    private ImageView loadingIconView;
    private View netTipsLayout;

    private AnimationDrawable loadingAnim;

    /**
     * The handler field is initialized before this body runs, so the inflate path below can
     * already post to it.
     */
    public RoomLoadingView(Activity activity, AnchorInfo anchorInfo, RelativeLayout container) {
        this.activity = activity;
        this.anchorInfo = anchorInfo;
        this.container = container;
        inflateLoadingView();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOGGLE_LOADING:
                    // The first toggle, sent from showLoadingPoster during construction, starts
                    // the animation; a toggle sent after showLoading stops it and hides the
                    // play-loading layout.
                    if (!loadingRequested) {
                        startLoadingAnim();
                    } else {
                        if (loadingAnim != null && loadingAnim.isRunning()) {
                            loadingAnim.stop();
                        }
                        if (playLoadingLayout != null) {
                            playLoadingLayout.setVisibility(View.GONE);
                        }

                    }
                    break;
                case MSG_HIDE_LOADING:
                    if (loadingAnim != null && loadingAnim.isRunning()) {
                        loadingAnim.stop();
                    }
                    if (loadingEndLayout != null) {
                        loadingEndLayout.setVisibility(View.GONE);
                    }
                    // Clears every pending message, including a delayed net-tips fade-out.
                    if (handler != null) handler.removeCallbacksAndMessages(null);
                    break;
                case MSG_SHOW_NET_TIPS:
                    ViewAnimations.fadeOutInvisible(netTipsLayout);
                    break;
            }
        }
    };

    private void startLoadingAnim() {
        if (loadingIconView == null) {
            return;
        }
        // The image is reset on every call, so loadingAnim always refers to the drawable currently
        // shown.
        loadingIconView.setImageResource(R.drawable.player_loading_anim);
        loadingAnim = (AnimationDrawable) loadingIconView.getDrawable();
        loadingAnim.start();
    }

    private void showNetTips() {
        // After the stretch animation ends, the tips stay for 2000 ms before MSG_SHOW_NET_TIPS
        // fades them out.
        ViewAnimations.playStretchTopAnimation(activity, netTipsLayout, new ViewAnimations.AnimationEndCallback() {
            @Override
            public void onAnimationFinished() {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_NET_TIPS, 2000);
                }
            }
        });
    }

    private void hideNetTips() {
        if (netTipsLayout != null) {
            netTipsLayout.setVisibility(View.GONE);
        }
    }

    private void applyAnchorPoster() {
        // 进房间读取设置的海报图信息
        if (anchorInfo != null) {
            roomType = anchorInfo.getRoomType();
            // The mobile live image wins, and the hall poster is the fallback when it is empty.
            // With no anchorInfo, roomType stays 0 and posterUrl stays null.
            if (TextUtils.isEmpty(anchorInfo.getMobileliveimg())) {
                posterUrl = anchorInfo.getPhonehallposter();
            } else {
                posterUrl = anchorInfo.getMobileliveimg();
            }
        }
        // 屏幕方向已切换或房间类型为18、19时不显示loading图
        if (MBLiveRoomFragment.orientationChanged || roomType == 18 || roomType == 19) {
            return;
        }
        if (null != loadingEndLayout) {
            loadingEndLayout.setVisibility(View.VISIBLE);
        }
        showLoadingPoster();
    }

    private void inflateLoadingView() {
        // Inflates at most once, and only when both an activity and a container are present.
        if (activity == null || loadingView != null || container == null) {
            return;
        }
        // 加载loading图并显示
        loadingView = LayoutInflater.from(activity).inflate(R.layout.mb_liveroom_loading, null);
        // 移除容器原有子布局
        container.removeAllViews();
        // 新增该loading布局
        container.addView(loadingView);
        // The views are looked up after addView because the search goes through the container.
        netTipsLayout = container.findViewById(R.id.rl_net_tips_layout);
        loadingEndLayout = (FrameLayout) container.findViewById(R.id.fl_loadingAndEnd);
        playLoadingLayout = (RelativeLayout) container.findViewById(R.id.rl_play_loading);
        posterView = (ImageView) container.findViewById(R.id.loading_poster);
        loadingIconView = (ImageView) container.findViewById(R.id.loading_icon);
        // 应用主播的海报图
        applyAnchorPoster();
    }

    private void showLoadingPoster() {
        // The poster and the toggle message are both skipped if the handler or either view is
        // missing.
        if (handler != null && playLoadingLayout != null && posterView != null) {
            playLoadingLayout.setVisibility(View.VISIBLE);
            NineShowApplication.displayImage(posterView, posterUrl);
            Message msg = new Message();
            msg.what = MSG_TOGGLE_LOADING;
            handler.sendMessage(msg);
        }
    }

    public void showLoading() {
        if (handler == null) {
            return;
        }
        // The flag is set before posting, so the queued toggle takes its stop-and-hide branch.
        loadingRequested = true;
        Message message = handler.obtainMessage();
        message.what = MSG_TOGGLE_LOADING;
        handler.sendMessage(message);
    }


    public void hideLoading() {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE_LOADING;
        handler.sendMessage(msg);
    }


    public void stopLoading() {
        // Resetting the static flag lets the next loading view show its poster again.
        MBLiveRoomFragment.orientationChanged = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void warnIfMobileNetwork(boolean hasShownTip) {
        if (activity == null) {
            return;
        }
        NineShowApplication.netType = HttpRequestHelper.getNetType(activity);
        // Warns on a mobile connection when mobile viewing is not allowed or the tip has not yet
        // been shown; the call also refreshes the global netType.
        if (NineShowApplication.NetType.MOBILE.equals(NineShowApplication.netType)) {
            // 非Wi-fi网络 && 用户不允许在移动网络观看现场
            if (!UserChecks.isMobileNetworkAllowed() || !hasShownTip) {
                ToastUtils.showAppToast("您当前正在使用非Wi-Fi网络");
            }
        }
    }
}
