/*
 * Shows a dialog with a title and two buttons, cancel and confirm, at a width fraction that
 * defaults to 0.75. After create, the base class drives getContentView, initView and initEvents;
 * initView finds the three text views and initEvents wires both buttons to onClick. The chained
 * setters change text, colors and backgrounds on those views, so they need initView to have run
 * first. A click dismisses the dialog and then reports 1 for cancel or 2 for confirm through the
 * inherited onClickCallback.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;

/**
 * 带标题和取消、确认按钮的弹框
 */
public class FrameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Replaced only by the create overload that takes a width; the other overload keeps 0.75.
     */
    private float mDialogWith = 0.75f;

    private TextView mTvTitle;

    private TextView mTvCancel;

    private TextView mTvConfirm;

    private Context mContext;

    /**
     * Private, so instances come only from the two create factories.
     */
    private FrameDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static FrameDialog create(Context context) {
        return new FrameDialog(context);
    }

    public static FrameDialog create(Context context, float dialogWith) {
        return new FrameDialog(context, dialogWith);
    }

    private FrameDialog(@NonNull Context context, float dialogWith) {
        super(context);
        this.mContext = context;
        this.mDialogWith = dialogWith;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_frame;
    }

    @Override
    protected void initView() {
        super.initView();
        // These views stay null until this runs, so every setter below throws if called earlier.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses first, so the callback runs with the dialog already closing; with no callback
        // set, the click only closes it.
        if (id == R.id.tv_cancel) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        } else if (id == R.id.tv_confirm) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        }

    }

    /**
     * 弹框标题
     **/
    public FrameDialog setTitleText(String titleText) {
        mTvTitle.setText(titleText);
        return this;
    }

    public FrameDialog setTitleColor(int titleColor) {
        // titleColor is a color resource id, not a color value: ContextCompat.getColor resolves it
        // through the stored context.
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, titleColor));
        return this;
    }

    /**
     * 按钮文字
     **/
    public FrameDialog setConfirmText(String btnText) {
        mTvConfirm.setText(btnText);
        return this;
    }

    /**
     * 按钮文字
     **/
    public FrameDialog setCancelText(String btnText) {
        mTvCancel.setText(btnText);
        return this;
    }

    /**
     * 按钮文字颜色
     **/
    public FrameDialog setTextColor(int cancel,int confirm) {
        // Both arguments are color resource ids, resolved one by one through the stored context.
        mTvCancel.setTextColor(ContextCompat.getColor(mContext, cancel));
        mTvConfirm.setTextColor(ContextCompat.getColor(mContext, confirm));
        return this;
    }
    /**
     * 按钮文字
     **/
    public FrameDialog setText(String cancel,String confirm) {
        mTvCancel.setText(cancel);
        mTvConfirm.setText(confirm);
        return this;
    }
    /**
     * 按钮背景色
     **/
    public FrameDialog setTextBgColor() {
        // Ignores the current state and always sets cancel to the red drawable and confirm to the
        // white one.
        mTvCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_bt_03));
        mTvConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_bt_01));
        return this;
    }

    @Override
    protected float setDialogWith() {
        return mDialogWith;
    }
}
