/*
 * Full-width team PK details dialog with a close icon and, for the compere only, a start/stop game
 * button. The status passed to create picks the button's label, and the same status is returned
 * unchanged through the inherited onClickCallback when that button is tapped. Instances come only
 * from create.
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

public class TeamPkDetailsDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvClose;
    private int mStatus;
    private TextView mTvStart;

    private TeamPkDetailsDialog(@NonNull Context mContext, int status) {
        super(mContext);
        this.mContext = mContext;
        this.mStatus = status;
    }

    public static TeamPkDetailsDialog create(Context context, int status) {
        return new TeamPkDetailsDialog(context, status);
    }


    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_team_pk;
    }


    @Override
    protected void initDatas() {
        super.initDatas();
        // RoomInfo.isCompere is a static flag that is read only while initDatas runs; a later
        // change does not update the button.
        if (RoomInfo.isCompere) {
            // Status 0 shows the start-game label; every other value shows the close-game label.
            if (mStatus == 0) {
                mTvStart.setText("开启游戏");
            } else {
                mTvStart.setText("关闭游戏");
            }
            mTvStart.setVisibility(View.VISIBLE);
        } else {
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
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvStart = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    public void onClick(View v) {
        // The throttle check runs before the switch, so it covers both the close icon and the
        // start button.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_start:
                // The dialog is dismissed before the callback, which receives mStatus; for
                // example, it gets 0 when the button showed 开启游戏.
                dismiss();
                if (null != onClickCallback) {
                    onClickCallback.onClickType(mStatus);
                }
                break;
        }
    }
}
