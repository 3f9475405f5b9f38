package com.ixvavel.sixninexiu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's small dialogs. The layout is set and initView, initEvents and initDatas run when
 * the dialog is first shown, so callers show() it and then set its texts. Width (a share of the screen
 * width), bottom placement, outside-touch and back-key dismissal are read when the dialog starts,
 * after the subclass's own fields are set. A button click is reported as a code to onClickCallback.
 * The dialog listens to its own dismissal; subclasses override onDismiss.
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected OnClickCallback onClickCallback;

    public interface OnClickCallback {
        void onClickType(int type);
    }

    /** A choice that comes with a value, e.g. a duration and the text entered with it. */
    public interface OnContentTypeClickListener {
        void onContentTypeClick(int type, String content);
    }

    protected OnContentTypeClickListener onContentTypeClickCallback;

    public BaseDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    /** On the first show(), once the subclass has kept its constructor's arguments. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        initView();
        initEvents();
        initDatas();
    }

    protected abstract int getContentView();

    protected void initView() {
    }

    protected void initEvents() {
    }

    protected void initDatas() {
    }

    /** Share of the screen width the dialog takes; 0 or less keeps the content's own width. */
    protected float setDialogWith() {
        return 0.75f;
    }

    /** Whether a touch outside the dialog closes it. */
    protected boolean setOnBackgroundDismiss() {
        return true;
    }

    /** Whether the back key closes the dialog. */
    protected boolean setOnKeyDown() {
        return true;
    }

    /** Whether the dialog sits at the bottom of the screen at full width. */
    protected boolean isBottomPop() {
        return false;
    }

    /** Sizes and places the window; subclasses add their gravity or animation after calling this. */
    protected void getWindows(Window window) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (isBottomPop()) {
            lp.width = screenWidth;
            lp.gravity = Gravity.BOTTOM;
        } else {
            float share = setDialogWith();
            lp.width = share > 0 ? (int) (screenWidth * share) : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(setOnBackgroundDismiss());
        setCancelable(setOnKeyDown());
        getWindows(getWindow());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public BaseDialog setOnContentTypeClickCallback(OnContentTypeClickListener onContentTypeClickCallback) {
        this.onContentTypeClickCallback = onContentTypeClickCallback;
        return this;
    }

    public BaseDialog setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }
}
