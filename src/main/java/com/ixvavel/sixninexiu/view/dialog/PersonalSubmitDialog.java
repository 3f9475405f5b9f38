/*
 * A single-message dialog with one centred confirm button. setTitleText fills in the message, and
 * confirming closes the dialog and then reports type 2 through the inherited onClickCallback.
 * Instances come only from create, because the constructor is private.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

/**
 * 单独文字提示dialog，中间确定按钮
 */
public class PersonalSubmitDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvConfirm;
    private Context mContext;

    private PersonalSubmitDialog(@NonNull Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public static PersonalSubmitDialog create(Context context) {
        return new PersonalSubmitDialog(context);
    }


    @Override
    protected float setDialogWith() {
        return 0.75f;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_single_currency;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The dialog is dismissed before the callback fires, so the callback runs while
                // the dialog is already closing.
                dismiss();
                if (null != onClickCallback) {
                    onClickCallback.onClickType(2);
                }
                break;
        }
    }

    /**
     * Uses mTvTitle, which initView sets, so calling this before initView throws
     * NullPointerException. It returns this so the call can be chained after create.
     */
    public PersonalSubmitDialog setTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * This override and the next both return false to BaseDialog's hooks for the key-down and
     * background-dismiss settings.
     */
    @Override
    protected boolean setOnKeyDown() {
        return false;
    }

    @Override
    protected boolean setOnBackgroundDismiss() {
        return false;
    }
}
