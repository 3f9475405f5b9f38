/*
 * Full-width details dialog whose action button is visible only when RoomInfo.isCompere is true.
 * The button's label depends on the status given to create(). Pressing it dismisses the dialog and
 * reports that same status through onClickCallback, while the close icon only dismisses.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 详情弹窗
 */
public class HeartbeatDetailsDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private int mStatus;
    private ImageView mIvClose;
    private TextView mTvStart;

    private HeartbeatDetailsDialog(@NonNull Context context, int status) {
        super(context);
        mContext = context;
        mStatus = status;
    }

    public static HeartbeatDetailsDialog create(Context context, int status) {
        return new HeartbeatDetailsDialog(context, status);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_heartbeat_details;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Status 0 gets the 立即开启 label and any other value gets 关闭游戏模式. For non-compere users the
        // button is GONE, so the status is never reported.
        if (RoomInfo.isCompere){
            if (mStatus == 0){//关闭,立即开启
                mTvStart.setText("立即开启");
            }else {//关闭 关闭游戏模式
                mTvStart.setText("关闭游戏模式");
            }
            mTvStart.setVisibility(View.VISIBLE);
        }else {
            mTvStart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mTvStart = findViewById(R.id.tv_start);
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by CommonUtils.isTapThrottled600 are ignored.
        if (CommonUtils.isTapThrottled600()) return;
        switch (view.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_start:
                // The dialog is dismissed before the callback runs, and the callback is skipped
                // when none is set.
                dismiss();
                if (onClickCallback != null){
                    onClickCallback.onClickType(mStatus);
                }
                break;
        }
    }
}
