/*
 * Watches the window's visible area on every global layout pass and reports large height changes
 * as keyboard events. The first pass records a baseline height. Later passes compare against the
 * last stored height and notify the listener only when the height moves by more than 200 pixels.
 */
package com.ixvavel.sixninexiu.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View decorView;
    private KeyboardListener listener;
    private int lastHeight;

    private KeyboardHeightWatcher(Activity activity) {
        // With a null activity no view is watched, and the callbacks never fire.
        if (activity == null) return;
        this.decorView = activity.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 创建键盘状态监听器
     */
    public static KeyboardHeightWatcher create(Activity activity) {
        return new KeyboardHeightWatcher(activity);
    }

    /**
     * 布局变化回调
     */
    @Override
    public void onGlobalLayout() {
        if(decorView == null){
            return;
        }
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);
        // 键盘状态更新
        final int currHeight = outRect.height();
        // For example, a baseline of 1800 followed by 1000 is a drop of 800. That drop is reported
        // through onKeyboardHidden(800) and saved as the keyboard height, and a return to 1800
        // gives onKeyboardShown(800). Changes of 200 or less leave the stored height unchanged.
        if (lastHeight == 0) {
            // 初始为一个基准值
            lastHeight = currHeight;
            return;
        }
        if (lastHeight == currHeight) {
            // 布局没有变化，直接返回
            return;
        }
        if (lastHeight - currHeight > 200) {
            // 键盘被打开
            if (listener != null) {
                listener.onKeyboardHidden(lastHeight - currHeight);
                // The height is saved only when a listener is set.
                AppConfig.getInstance().setKeyboardHeight(lastHeight - currHeight);

            }
            lastHeight = currHeight;
            return;
        }
        if (currHeight - lastHeight > 200) {
            // 键盘被关闭
            if (listener != null) {
                listener.onKeyboardShown(currHeight - lastHeight);
            }
            lastHeight = currHeight;
            return;
        }

    }

    /**
     * 释放资源
     */
    public void detach() {
        if (decorView == null) {
            return;
        }
        final ViewTreeObserver treeObserver = decorView.getViewTreeObserver();
        // After this the watcher receives no further layout callbacks, and it cannot be
        // re-registered.
        treeObserver.removeOnGlobalLayoutListener(this);
        listener = null;
    }

    /**
     * 设置键盘监听器
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    //输入法监听器
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

}
