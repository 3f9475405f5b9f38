// Stands in for the TUIKit module's dialog base (com.tencent.qcloud.tim.uikit), not served by a registry: layout and views set up on creation, width, dim and bottom placement read on start.
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
    protected OnClickCallback onClickCallback;

    public interface OnClickCallback {
        void onClickType(int type);
    }

    public BaseDialog(Context context) {
        super(context);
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

    protected float setDialogWith() {
        return 0.75f;
    }

    protected float setBackgroundDimAlpha() {
        return 0.5f;
    }

    protected boolean isBottomPop() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.width = isBottomPop() ? screenWidth : (int) (screenWidth * setDialogWith());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = isBottomPop() ? Gravity.BOTTOM : Gravity.CENTER;
        lp.dimAmount = setBackgroundDimAlpha();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    public BaseDialog setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }
}
