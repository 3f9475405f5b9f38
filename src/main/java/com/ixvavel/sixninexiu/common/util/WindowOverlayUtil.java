/*
 * Attaches a full-window overlay view on top of an Activity through that Activity's WindowManager
 * and dismisses it on tap in one of three ways: remove it, only hide it, or first collapse a
 * content view into a placeholder and remove the overlay on the next tap. Each method casts the
 * Context to Activity, builds default WindowManager.LayoutParams, which match the parent and use
 * an application window type, sets RGBA_8888, adds a not-focusable flag, and adds the view. A
 * separate helper reads the default display width.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class WindowOverlayUtil {

    /**
     * 显示全屏遮罩,点任意位置移除遮罩
     */
    public static void showOverlay(Context context, View overlayView) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        final Activity activity = (Activity) context;

        // 获取Activity的WindowManager
        final WindowManager windowManager = activity.getWindowManager();
        // 遮罩铺满窗口
        overlayView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // LayoutParams为该View视图的布局属性,用于WindowManager添加到窗体上显示
        WindowManager.LayoutParams frontLayoutParams = new WindowManager.LayoutParams();
        frontLayoutParams.format = PixelFormat.TRANSPARENT;// 透明

        // Only this second format assignment takes effect; RGBA_8888 gives the window an alpha
        // channel so a translucent overlay background shows through.
        frontLayoutParams.format = PixelFormat.RGBA_8888;
        frontLayoutParams.gravity = Gravity.CENTER;

        // 不获取焦点,强制非全屏
        frontLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 添加到窗口
        windowManager.addView(overlayView, frontLayoutParams);

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
                // Removal detaches the view, so the same view can be passed to showOverlay again.
                windowManager.removeView(overlayView);
            }
        });
    }

    /**
     * 显示全屏遮罩,点任意位置隐藏遮罩
     */
    public static void showHideOnClickOverlay(Context context, View overlayView) {
        final Activity activity = (Activity) context;

        // 获取Activity的WindowManager
        final WindowManager windowManager = activity.getWindowManager();
        // 遮罩铺满窗口
        overlayView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // LayoutParams为该View视图的布局属性,用于WindowManager添加到窗体上显示
        WindowManager.LayoutParams frontLayoutParams = new WindowManager.LayoutParams();
        frontLayoutParams.format = PixelFormat.TRANSPARENT;// 透明

        // No gravity is set here, unlike the other two methods.
        frontLayoutParams.format = PixelFormat.RGBA_8888;

        // 不获取焦点,强制非全屏
        frontLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 添加到窗口
        windowManager.addView(overlayView, frontLayoutParams);

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is only hidden and stays attached to the window manager, so calling
                // this again with the same view fails in addView.
                overlayView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 显示及隐藏切换遮罩,点任意位置切换收起与展开
     * 需考虑全屏自适应
     *
     * @param contentView  可见时点击遮罩将其隐藏
     * @param holderView   隐藏contentView时显示的占位VIEW
     * @param listener     遮罩移除时回调
     */
    public static void showToggleOverlay(Context context, View overlayView, View contentView, View holderView, final OnFinishListener listener) {
        final Activity activity = (Activity) context;

        // 获取Activity的WindowManager
        final WindowManager windowManager = activity.getWindowManager();
        // 遮罩铺满窗口
        overlayView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // LayoutParams为该View视图的布局属性,用于WindowManager添加到窗体上显示
        WindowManager.LayoutParams frontLayoutParams = new WindowManager.LayoutParams();
        frontLayoutParams.format = PixelFormat.TRANSPARENT;// 透明

        frontLayoutParams.format = PixelFormat.RGBA_8888;

        frontLayoutParams.gravity = Gravity.CENTER;

        // 不获取焦点,全屏显示
        frontLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 添加到窗口
        windowManager.addView(overlayView, frontLayoutParams);

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap swaps contentView for holderView; the next tap, with contentView
                // hidden, removes the overlay and calls the listener, which runs only on removal.
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                    holderView.setVisibility(View.VISIBLE);
                } else {
                    overlayView.setVisibility(View.GONE);
                    windowManager.removeView(overlayView);
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }
        });
    }


    public interface OnFinishListener {
        public void onClosed();
    }


    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth is deprecated; it returns the default display's width in pixels for the
        // current rotation.
        return windowManager.getDefaultDisplay().getWidth();
    }
}
