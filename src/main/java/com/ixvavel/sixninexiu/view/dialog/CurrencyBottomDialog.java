/*
 * A bottom sheet with two option rows and a cancel row. A tap on any of the three rows dismisses
 * the sheet and then reports the row to the inherited onClickCallback: 1 for the first row, 2 for
 * the second and 17 for cancel. Callers get an instance from create and chain setters that change
 * text, color and visibility, each returning the same instance. The three TextView fields stay
 * null until initView fills them, so initEvents and every chained setter need initView to have run
 * first. Both dismiss flags start true and can only be switched off.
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
public class CurrencyBottomDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Returned by setOnBackgroundDismiss. It is cleared by setOnDismiss or setOnBgDismiss and
     * never set back to true on the same instance.
     */
    private boolean mOnDismiss = true;
    /**
     * Returned by setOnKeyDown. It is cleared by setOnDismiss or setOnKeyDownDismiss, with no way
     * to restore it.
     */
    private boolean mOnKeyDown = true;
    private TextView mTvFirst;
    private TextView mTvSecond;
    /**
     * Bound to R.id.iv_cancel as a TextView, so setCancelText and setCancelColor can change its
     * label and color; taps on it report 17.
     */
    private TextView mIvCancel;
    private Context mContext;

    /**
     * Private, so instances come only from create.
     */
    private CurrencyBottomDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static CurrencyBottomDialog create(Context context) {
        return new CurrencyBottomDialog(context);
    }


    @Override
    protected int getContentView() {
        return R.layout.dialog_currency_bottom;
    }

    @Override
    protected boolean isBottomPop() {
        return true;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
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
        // Dereferences fields assigned in initView; if it ran before initView these calls would
        // throw NullPointerException.
        mTvFirst.setOnClickListener(this);
        mTvSecond.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        mTvFirst = findViewById(R.id.tv_first);
        mTvSecond = findViewById(R.id.tv_second);
        mIvCancel = findViewById(R.id.iv_cancel);

    }

    /**
     * Same effect as setFirstText followed by setSecondText.
     */
    public CurrencyBottomDialog setText(String text_1, String text_2) {
        mTvFirst.setText(text_1);
        mTvSecond.setText(text_2);
        return this;
    }

    public CurrencyBottomDialog setFirstText(String text_1) {
        mTvFirst.setText(text_1);
        return this;
    }

    public CurrencyBottomDialog setSecondText(String text_2) {
        mTvSecond.setText(text_2);
        return this;
    }

    public CurrencyBottomDialog setCancelText(String text_3) {
        mIvCancel.setText(text_3);
        return this;
    }

    /**
     * Both arguments are color resource ids resolved against the constructor's context, not ARGB
     * values; an id with no matching color resource throws Resources.NotFoundException.
     */
    public CurrencyBottomDialog setTextColor(int resId_1, int resId_2) {
        mTvFirst.setTextColor(ContextCompat.getColor(mContext, resId_1));
        mTvSecond.setTextColor(ContextCompat.getColor(mContext, resId_2));
        return this;
    }

    public CurrencyBottomDialog setFirstTextColor(int resId_1) {
        mTvFirst.setTextColor(ContextCompat.getColor(mContext, resId_1));
        return this;
    }

    public CurrencyBottomDialog setSecondTextColor(int resId_2) {
        mTvSecond.setTextColor(ContextCompat.getColor(mContext, resId_2));
        return this;
    }

    public CurrencyBottomDialog setCancelColor(int resId_3) {
        mIvCancel.setTextColor(ContextCompat.getColor(mContext, resId_3));
        return this;
    }

    /**
     * Parses literal colors with Color.parseColor, such as "#FF5722" or "#80FF5722" with alpha. A
     * bad string throws IllegalArgumentException, and if only the second one fails, the first row
     * has already taken its new color.
     */
    public CurrencyBottomDialog setTextColor(String resId_1, String resId_2) {
        mTvFirst.setTextColor(Color.parseColor(resId_1));
        mTvSecond.setTextColor(Color.parseColor(resId_2));
        return this;
    }

    public CurrencyBottomDialog setFirstTextColor(String resId_1) {
        mTvFirst.setTextColor(Color.parseColor(resId_1));
        return this;
    }

    public CurrencyBottomDialog setSecondTextColor(String resId_2) {
        mTvSecond.setTextColor(Color.parseColor(resId_2));
        return this;
    }

    public CurrencyBottomDialog setCancelColor(String resId_3) {
        mIvCancel.setTextColor(Color.parseColor(resId_3));
        return this;
    }

    /**
     * true makes the second row visible. false uses GONE, so the row also gives up its layout
     * space instead of leaving a blank gap.
     */
    public CurrencyBottomDialog setShowView(boolean isSecond) {
        if (isSecond) {
            mTvSecond.setVisibility(View.VISIBLE);
        } else {
            mTvSecond.setVisibility(View.GONE);
        }
        return this;
    }

    public CurrencyBottomDialog setSecondHideView() {
        mTvSecond.setVisibility(View.GONE);
        return this;
    }

    /**
     * No setter shows the first row again once this has hidden it.
     */
    public CurrencyBottomDialog setFirstHideView() {
        mTvFirst.setVisibility(View.GONE);
        return this;
    }

    /**
     * Turns off both dismissal paths at once, so the sheet closes only through one of its three
     * rows.
     */
    public CurrencyBottomDialog setOnDismiss() {
        mOnDismiss = false;
        mOnKeyDown = false;
        return this;
    }

    public CurrencyBottomDialog setOnBgDismiss() {
        mOnDismiss = false;
        return this;
    }

    public CurrencyBottomDialog setOnKeyDownDismiss() {
        mOnKeyDown = false;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Each branch dismisses before calling back, and a null callback means the sheet just
        // closes. Ids other than the three rows fall to default and are ignored.
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                if (onClickCallback != null) {
                    // Cancel reports 17 rather than the next number after 2, so receivers must
                    // compare against this exact value.
                    onClickCallback.onClickType(17);
                }
                break;

            case R.id.tv_first:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
                break;
            case R.id.tv_second:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(2);
                }
                break;
            default:
                break;
        }
    }
}
