/*
 * Shows one draggable overlay window above other apps that holds either the live room's video view
 * or a voice avatar, chosen from FloatingWindowManager's static fields. A single lazily built
 * instance keeps the WindowManager, layout params and root view; showIfPermitted builds them when
 * the overlay permission is present and otherwise calls the callback, and removeFloatingView tears
 * them down so they can be built again. The video view is moved out of
 * MBLiveRoomActivity.videoLinear into the window and detached again when it closes. posX and posY
 * outlive each window, so a new window opens where the last one was dragged.
 */
package com.ixvavel.sixninexiu.view.floatingwindow;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AndroidUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

public class FloatingWindowController {
    /**
     * 视频默认大小
     */
    private static final int VIDEO_WIDTH_DP = 200;
    private static final int VIDEO_HEIGHT_DP = 150;

    /**
     * 语音包默认大小
     */
    private static final int VOICE_SIZE_DP = 82;
    private static final int VOICE_HEIGHT_DP = 82;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private LinearLayout contentLayout;

    //获取屏幕尺寸
    private Point screenSize = new Point();

    /**
     * Read in bindEvents from the system status_bar_height dimen; stays 0 when that resource is
     * not found.
     */
    private int statusBarHeight;
    /**
     * Fallback position in pixels, kept when the screen size reads as 0 or less.
     */
    private int posX = 400;
    private int posY = 400;

    /**
     * Implemented by the service, which is told when the permission is missing.
     */
    interface PermissionDialogCallback {
        void showPermissionDialog();
    }


    /**
     * Places the first window near the bottom-right: posX leaves 201 dp to the right edge and posY
     * 225 dp to the bottom. With a 1080 px wide screen at 3 px per dp, posX = 1080 - 603 = 477.
     */
    private FloatingWindowController() {
        int screenHeight = AndroidUtils.getScreenHeight(NineShowApplication.appContext);
        int screenWidth = AndroidUtils.getScreenWidth(NineShowApplication.appContext);
        if (screenWidth > 0) {
            posX = screenWidth - CommonUtils.dpToPx(NineShowApplication.appContext, VIDEO_WIDTH_DP + 1);
        }
        if (screenHeight > 0) {
            posY = screenHeight - CommonUtils.dpToPx(NineShowApplication.appContext, VIDEO_HEIGHT_DP + 75);
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built then,
     * once, and uses only the application context.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final FloatingWindowController INSTANCE = new FloatingWindowController();
    }

    public static FloatingWindowController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void showIfPermitted(Context context, PermissionDialogCallback callback) {
        //无权限提示权限申请
        if (!PermissionChecker.hasPermission(context)) {
            callback.showPermissionDialog();
            return;
        }
        //显示浮窗
        createFloatingView(context);
    }

    @SuppressLint("CheckResult")
    private void createFloatingView(Context context) {
        try {
            // A window already exists: the call does nothing until removeFloatingView clears these
            // fields.
            if (windowManager != null || rootView != null) {
                return;
            }
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(screenSize);
            //判断当前类型
            if (FloatingWindowManager.sourceType == 19 || FloatingWindowManager.sourceType == 18) {
                //语音
                rootView = LayoutInflater.from(context).inflate(R.layout.floating_window_voice_view, null);
                ImageView ivHead = rootView.findViewById(R.id.iv_head);
                ImageView ivPlay = rootView.findViewById(R.id.iv_play);
                GlideUtils.loadHeadAvatar(context, FloatingWindowManager.avatarUrl, ivHead);
                GlideUtils.loadResourceId(context, R.drawable.icon_voice_play, ivPlay);
                // Types 18 and 19 both use the voice layout with the avatar; only 18 also hosts
                // the video view.
                if (FloatingWindowManager.sourceType == 18) {
                    //语音模式
                    contentLayout = rootView.findViewById(R.id.ll_video);
                    // A View can have only one parent, so the video view is taken out of the
                    // room's container before addView, which would throw otherwise.
                    if (MBLiveRoomActivity.videoLinear != null) {
                        MBLiveRoomActivity.videoLinear.removeAllViews();
                    }
                    contentLayout.removeAllViews();
                    if (MBLiveRoomActivity.mVideoView != null) {
                        contentLayout.addView(MBLiveRoomActivity.mVideoView);
                    }
                }

            } else {
                //视频
                rootView = LayoutInflater.from(context).inflate(R.layout.floating_window_video_view, null);
                TextView loadingView = rootView.findViewById(R.id.tv_loading);
                contentLayout = rootView.findViewById(R.id.ll_video);
                ImageView ivVoice = rootView.findViewById(R.id.iv_voice);
                // In audio mode the video window also shows the voice icon and a text label.
                if (FloatingWindowManager.isAudioMode) {
                    loadingView.setVisibility(View.VISIBLE);
                    ivVoice.setVisibility(View.VISIBLE);
                    GlideUtils.loadResourceId(context, R.drawable.voice_mode, ivVoice);
                    loadingView.setText("音频模式");
                } else {
                    loadingView.setVisibility(View.GONE);
                    ivVoice.setVisibility(View.GONE);
                }
                if (MBLiveRoomActivity.videoLinear != null) {
                    MBLiveRoomActivity.videoLinear.removeAllViews();
                }
                contentLayout.removeAllViews();
                if (MBLiveRoomActivity.mVideoView != null) {
                    //需要重新指定大小
                    MBLiveRoomActivity.mVideoView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, VIDEO_WIDTH_DP), CommonUtils.dpToPx(context, VIDEO_HEIGHT_DP), 1));
                    MBLiveRoomActivity.mVideoView.setY(0);
                    contentLayout.addView(MBLiveRoomActivity.mVideoView);
                }

            }
            ImageView ivClose = rootView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) return;
                    // Closing releases all floating state and stops the service, whose onDestroy
                    // removes this window.
                    FloatingWindowManager.releaseFloatingWindow(context);
                }
            });

            bindEvents(context);

            layoutParams = new WindowManager.LayoutParams();
            // Overlay windows need TYPE_APPLICATION_OVERLAY from Android 8.0; older releases use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // Top-left gravity makes x and y offsets from the top-left corner, which the drag math
            // depends on.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // The window never takes key focus, and touches outside it go to whatever is beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (FloatingWindowManager.sourceType == 19 || FloatingWindowManager.sourceType == 18) {
                //语音
                layoutParams.width = CommonUtils.dpToPx(context, VOICE_SIZE_DP);
                layoutParams.height = CommonUtils.dpToPx(context, VOICE_HEIGHT_DP);
            } else {
                //视频
                layoutParams.width = CommonUtils.dpToPx(context, VIDEO_WIDTH_DP);
                layoutParams.height = CommonUtils.dpToPx(context, VIDEO_HEIGHT_DP);
            }
            layoutParams.x = posX;
            layoutParams.y = posY;
            // Any failure here is logged and the fields are cleared, and no window is shown.
            windowManager.addView(rootView, layoutParams);
            StatisticsUtil.trackEvent("92001");
        } catch (Exception e) {
            e.printStackTrace();
            // Detaches the video view from the half-built window and clears the fields, so a later
            // call can try again.
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            windowManager = null;
            rootView = null;
        }
    }

    public void setVisible(boolean visible) {
        if (rootView == null) {
            return;
        }
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no window exists; the video view is detached before the window is removed,
     * so it has no parent and can be added elsewhere.
     */
    public void removeFloatingView() {
        if (windowManager == null || rootView == null) {
            return;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        windowManager.removeViewImmediate(rootView);
        windowManager = null;
        rootView = null;
    }


    private void bindEvents(Context context) {
        // A tap hides the window and opens the anchor's room when anchorInfo is set; the window is
        // hidden, not removed.
        rootView.setOnClickListener(v -> {
            if (CommonUtils.isTapThrottled600()) return;
            setVisible(false);
            if (FloatingWindowManager.anchorInfo != null) {
                if (NineShowApplication.appInForeground) {
                    CommonUtils.enterAnchorRoom(context, FloatingWindowManager.anchorInfo);
                } else {
                    CommonUtils.enterAnchorRoom(context, FloatingWindowManager.anchorInfo);
                }
            }
        });
        //设置触摸监听
        final int TOUCHSLOP_DEFAULE = ViewConfiguration.get(context).getScaledTouchSlop();
        //获取状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Touch point inside the view at press time, so the window keeps that offset under the
            // finger while dragging.
            int downX;
            int downY;
            boolean shouldRemove;
            boolean isClick;
            int edgeX;

            private void animateToEdge() {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, edgeX)
                        .setDuration(Math.abs(layoutParams.x - edgeX));
                valueAnimator.setInterpolator(new BounceInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    updateLayout();
                });
                valueAnimator.start();
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        isClick = true;
                        // Returning true here is what delivers the MOVE and UP events that follow
                        // to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(downX - event.getX()) >= TOUCHSLOP_DEFAULE || Math.abs(downY - event.getY()) >= TOUCHSLOP_DEFAULE) {
                            isClick = false;
                        }
                        // New top-left is the raw screen point minus the press offset, with the
                        // status bar height also taken off y; rawX 500 and downX 60 give posX 440.
                        // Stored in the shared fields so the next window opens here.
                        posX = (int) (event.getRawX() - downX);
                        posY = (int) (event.getRawY() - downY-statusBarHeight);
                        layoutParams.x = posX;
                        layoutParams.y = posY;
                        Log.e("TAG", "x---->" + posX);
                        Log.e("TAG", "y---->" + posY);
                        updateLayout();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (isClick) {
                            // Because this listener consumes the events, the normal click never
                            // fires, so a tap is turned into performClick to run the click
                            // listener above.
                            rootView.performClick();
                        }
                        if (shouldRemove) {
                            removeFloatingView();
                        } else {
                            updateLayout();
                        }
                        // Returns false after a tap and true after a drag.
                        return !isClick;
                }

                return false;

            }
        });
    }

    private void updateLayout() {
        // Skips when no window exists, as after removeFloatingView.
        if (rootView != null && layoutParams != null) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

}
