/*
 * Handles the overlay permission and the floating-window service for one activity, and holds in
 * static fields the state the window controller reads: source type, avatar, audio mode and anchor.
 * checkPermissionAndStart starts FloatingWindowShowService; without permission the service
 * broadcasts ACTION_WINDOW_BROADCAST, which the receiver registered in the constructor turns into
 * the permission dialog here. releaseFloatingWindow resets that state and stops the service. The
 * receiver stays registered on the activity until unregisterPermissionReceiver is called.
 */
package com.ixvavel.sixninexiu.view.floatingwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.FloatingWindowDialog;
import com.ixvavel.sixninexiu.voice2.VoiceConnectManager;

public class FloatingWindowManager {


    public static final String ACTION_WINDOW_BROADCAST = "window_broad_cast";

    /**
     * 是否有悬浮框显示的权限
     */
    public static boolean hasOverlayPermission = false;
    //是否是音频模式
    public static boolean isAudioMode = false;
    public static boolean isStopped = false;
    public static boolean isResumed = false;
    public static String roomName;
    public static String avatarUrl;

    /**
     * 18 and 19 select the voice window in FloatingWindowController, any other value the video
     * window.
     */
    public static int sourceType;  //进入直播间来源
    public static int position;
    public static AnchorInfo anchorInfo;
    private Activity activity;
    private AuthorityService permissionReceiver;


    public FloatingWindowManager(Activity activity) {
        this.activity = activity;
        registerPermissionReceiver();
    }

    /**
     * 显示权限申请弹窗
     */
    private void showFloatingPermissionDialog() {
        if (activity == null || activity.isFinishing()) return;
        try{
            FloatingWindowDialog dialog = FloatingWindowDialog.create(activity);
            dialog.show();
            dialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int clickType) {
                    // Type 1 turns the window setting off and finishes the activity; type 2 asks
                    // for the permission.
                    if (clickType == 1) {
                        //不开启
                        AppConfig.getInstance().setShowWindow(false);
                        StatisticsUtil.trackEvent("92002");
                        if (activity != null) {
                            activity.finish();
                        }
                    } else if (clickType == 2) {
                        //开启
                        PermissionChecker.requestPermission(activity, () -> {
                            dialog.dismiss();
                            // Waits 500 ms after the permission request returns before checking
                            // the permission again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //权限申请回来后，检查权限
                                    if (!PermissionChecker.hasPermission(activity)) {
                                        ToastUtils.showAppToast(" 权限获取失败，悬浮播放功能关闭可在“我的”-“设置”中操作");
                                        StatisticsUtil.trackEvent("92004");
                                    } else {
                                        //权限申请通过，可以启动Service
                                        hasOverlayPermission = true;
                                        startFloatingService();
                                        StatisticsUtil.trackEvent("92003");
                                    }
                                    // Set whether the permission was granted or not.
                                    AppConfig.getInstance().setShowWindow(true);
                                }
                            }, 500);
                        });
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void startFloatingService() {
        if (activity == null) return;
        Intent intent = new Intent(activity, FloatingWindowShowService.class);
        activity.startService(intent);
        // Without the permission the activity stays open, since showFloatingPermissionDialog
        // returns when the activity is finishing.
        if (hasOverlayPermission) {
            activity.finish();
        }
    }


    /**
     * 释放悬浮窗的变量
     */
    public static void releaseFloatingWindow(Context context) {
        // roomName and sourceType are not reset here.
        hasOverlayPermission = false;
        isAudioMode = false;
        isStopped = false;
        isResumed = false;
        avatarUrl = null;
        anchorInfo = null;
        position = 0;
        if (VoiceConnectManager.getInstance() != null) {
            VoiceConnectManager.getInstance().release();
        }
        if (MBLiveRoomActivity.mVideoView != null) {
            MBLiveRoomActivity.mVideoView.stopPlayback();
            MBLiveRoomActivity.mVideoView = null;
        }
        if (context == null) return;
        // Stopping the service runs its onDestroy, which removes the window.
        context.stopService(new Intent(context, FloatingWindowShowService.class));
    }


    /**
     * 通知悬浮权限的监听
     */
    private void registerPermissionReceiver() {
        if (activity == null) return;
        permissionReceiver = new AuthorityService();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WINDOW_BROADCAST);
        // Registered on the activity, so it receives the broadcast only while this activity has it
        // registered.
        activity.registerReceiver(permissionReceiver, intentFilter);
    }

    public void unregisterPermissionReceiver() {
        if (activity == null) return;
        if (permissionReceiver != null) {
            activity.unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }


    public class AuthorityService extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_WINDOW_BROADCAST.equals(intent.getAction())) {
                showFloatingPermissionDialog();
            }
        }

    }

    /**
     * 检查权限
     */
    public void checkPermissionAndStart() {
        if (activity == null) return;
        if (PermissionChecker.hasPermission(activity)) {
            //权限申请通过，可以启动Service
            hasOverlayPermission = true;
            startFloatingService();
        } else {
            // The service is started even without permission; it then asks for the dialog through
            // the broadcast.
            hasOverlayPermission = false;
            startFloatingService();
        }
    }


}
