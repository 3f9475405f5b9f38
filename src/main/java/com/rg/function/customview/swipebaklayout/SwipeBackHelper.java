/*
 * Makes an activity closable by swiping: initSwipeBack clears the window backgrounds and inflates
 * a SwipeBackLayout whose scroll-state changes make the activity translucent, and attach then
 * hands that layout the activity. initSwipeBack must run before attach, and before findViewById or
 * getSwipeBackLayout can return anything non-null.
 */
package com.rg.function.customview.swipebaklayout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.rg.ui.R;

/**
 * activity侧滑关闭
 */
public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化
     */
    public void initSwipeBack() {
        // 把activity背景设为透明
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // With both the window and decor backgrounds cleared, whatever lies beneath the window can
        // show through while it is dragged aside.
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated with no parent, so it is not yet part of any view hierarchy until attach is
        // called.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onScrollStateChange(int scrollState) {
                // Runs on every scroll-state change, not only when a drag starts; the other two
                // callbacks do nothing.
                SwipeBackUtils.convertToTranslucent(activity);
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onEdgeTouch(int edgeFlag, float fractionAnchor) {

            }
        });
    }

    /**
     * 在onPostCreate中调用
     */
    public void attach() {
        // swipeBackLayout is still null if initSwipeBack has not run, so calling this first throws
        // a NullPointerException.
        swipeBackLayout.attachToActivity(activity);
    }

    /**
     * 等同于Activity的findViewById
     */
    @Nullable
    public View findViewById(int id) {
        // Before initSwipeBack the layout is null, so this returns null instead of throwing.
        if (swipeBackLayout != null)
            return swipeBackLayout.findViewById(id);
        return null;
    }

    /**
     * 获取SwipeBackLayout
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
