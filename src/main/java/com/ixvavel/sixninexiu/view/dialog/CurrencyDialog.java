/*
 * A dialog with a title, a cancel button and a confirm button. A tap on either button dismisses it
 * and then reports 1 for cancel or 2 for confirm through the inherited onClickCallback. The width
 * value defaults to 0.75f, and the two-argument create can replace it. The view fields are filled
 * in initView, so initEvents and the chained text, color and background setters all depend on
 * initView having run. Dismissal by background tap and by key can each be turned off but not back
 * on.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;

/**
 * Describe 自定义通用dialog
 */
public class CurrencyDialog extends BaseDialog implements View.OnClickListener {
    private boolean mOnDismiss = true;
    private boolean mOnKeyDown = true;
    /**
     * Returned by setDialogWith. Only the two-argument constructor overwrites it, and it does not
     * check the value passed.
     */
    private float mDialogWith = 0.75f;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvTitle;
    private Context mContext;

    private CurrencyDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static CurrencyDialog create(Context context) {
        return new CurrencyDialog(context);
    }

    /**
     * For example, create(ctx, 0.9f) makes setDialogWith return 0.9f instead of 0.75f.
     */
    public static CurrencyDialog create(Context context, float mDialogWith) {
        return new CurrencyDialog(context, mDialogWith);
    }

    private CurrencyDialog(@NonNull Context context, float mDialogWith) {
        super(context);
        this.mContext = context;
        this.mDialogWith = mDialogWith;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_currency;
    }

    @Override
    protected float setDialogWith() {
        return mDialogWith;
    }

    @Override
    protected boolean setOnBackgroundDismiss() {
        return mOnDismiss;
    }

    @Override
    protected boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);


    }

    /**
     * Arguments go in cancel-then-confirm order, matching the field order rather than the callback
     * codes.
     */
    public CurrencyDialog setText(String cancelText, String confirmText) {
        mTvCancel.setText(cancelText);
        mTvConfirm.setText(confirmText);
        return this;
    }

    public CurrencyDialog setTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public CurrencyDialog setCancelText(String cancelText) {
        mTvCancel.setText(cancelText);
        return this;
    }

    public CurrencyDialog setConfirmText(String confirmText) {
        mTvConfirm.setText(confirmText);
        return this;
    }

    /**
     * A string that Color.parseColor cannot read throws IllegalArgumentException; if only
     * confirmColor is bad, the cancel button has already been recolored.
     */
    public CurrencyDialog setTextColor(String cancelColor, String confirmColor) {
        mTvCancel.setTextColor(Color.parseColor(cancelColor));
        mTvConfirm.setTextColor(Color.parseColor(confirmColor));
        return this;
    }

    public CurrencyDialog setTitleColor(String color) {
        mTvTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * Clears both flags, leaving the two buttons as the only way to close the dialog.
     */
    public CurrencyDialog setOnDismiss() {
        mOnDismiss = false;
        mOnKeyDown = false;
        return this;
    }

    public CurrencyDialog setOnBgDismiss() {
        mOnDismiss = false;
        return this;
    }

    public CurrencyDialog setOnKeyDownDismiss() {
        mOnKeyDown = false;
        return this;
    }


    /**
     * Applies two fixed drawables, red_bt_03 on cancel and white_bt_01 on confirm; no setter
     * restores the layout's own backgrounds.
     */
    public CurrencyDialog setTextBgColor() {
        mTvCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_bt_03));
        mTvConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_bt_01));
        return this;
    }

    /**
     * Color resource ids resolved through ContextCompat.getColor; a raw ARGB int passed here would
     * be looked up as a resource id.
     */
    public CurrencyDialog setTextColor(int color_1, int color_2) {
        mTvCancel.setTextColor(ContextCompat.getColor(mContext, color_1));
        mTvConfirm.setTextColor(ContextCompat.getColor(mContext, color_2));
        return this;
    }

    public CurrencyDialog setTitleColor(int color) {
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, color));
        return this;
    }

    @Override
    public void onClick(View view) {
        // The title has no listener, and any other id matches no case and does nothing. Codes
        // differ from CurrencyBottomDialog: here cancel is 1 and confirm is 2.
        switch (view.getId()) {
            case R.id.tv_confirm:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(2);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
                break;
        }
    }
}
