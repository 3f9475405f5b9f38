/*
 * Full-width help dialog whose content comes entirely from its layout. The close icon is its only
 * control and dismisses it, ignoring taps rejected by CommonUtils.isTapThrottled600.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 帮助
 */
public class MBLiveScoreHelpDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvClose;

    private MBLiveScoreHelpDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public static MBLiveScoreHelpDialog create(Context context) {
        return new MBLiveScoreHelpDialog(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_mblive_help_score;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isTapThrottled600()) return;
        switch (view.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
