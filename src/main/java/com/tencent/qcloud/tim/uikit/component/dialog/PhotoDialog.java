/*
 * Shows a dialog with save and cancel buttons that spans the full width, pops up at the bottom and
 * does not dim the screen behind it. The base class calls getContentView, initView and initEvents;
 * a click dismisses the dialog and then reports 1 for save or 2 for cancel through the inherited
 * onClickCallback.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;

/**
 * 底部弹出的保存、取消弹框
 */
public class PhotoDialog extends BaseDialog implements View.OnClickListener {

    private TextView mIvSave;
    private TextView mIvCancel;

    private Context mContext;

    private PhotoDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static PhotoDialog create(Context context) {
        return new PhotoDialog(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_photo;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvSave = (TextView) findViewById(R.id.iv_save);
        mIvCancel = (TextView) findViewById(R.id.iv_cancel);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mIvSave.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The codes here run in the opposite sense to FrameDialog, where 1 means cancel: handlers
        // shared by both dialogs must check which dialog they came from.
        if (id == R.id.iv_save) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        } else if (id == R.id.iv_cancel) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        }

    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected float setBackgroundDimAlpha() {
        return 0f;
    }

    @Override
    protected boolean isBottomPop() {
        return true;
    }
}
