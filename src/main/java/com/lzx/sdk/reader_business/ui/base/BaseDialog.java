/*
 * Subclasses supply four abstract hooks and may override getWindowGravity. onCreate strips the
 * title, makes the window full width and content high, then calls the hooks once per creation.
 */
package com.lzx.sdk.reader_business.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog made from setLayoutRes, then bindView, initData and initView; placed by
 * getWindowGravity. destory() closes it.
 */
public abstract class BaseDialog extends Dialog implements WindowLifecycle {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int setLayoutRes();

    public abstract void bindView();

    public abstract void initData();

    public abstract void initView();

    /**
     * Override to place the dialog elsewhere, for example Gravity.BOTTOM; by default it is
     * centred.
     */
    public int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android throws for feature
        // requests made after content is set, so these two lines can't be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(setLayoutRes());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(getWindowGravity());
            // The window is full width and as high as its content, whatever size the layout's own
            // root declares.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // bindView can only find views once setContentView above has run.
        bindView();
        initData();
        initView();
    }

    @Override
    public void destory() {
        // Closes through dismiss(), so the same dialog instance can be shown again.
        dismiss();
    }
}
