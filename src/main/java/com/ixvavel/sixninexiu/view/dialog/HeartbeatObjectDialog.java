/*
 * Full-width dialog listing four mic seats in a two-column grid, so one can be picked as a target.
 * The static ConnectVoiceInfo.currentOptMicNum decides which half of the eight seats is listed:
 * seats 5–8 when the current seat is 1–4, and seats 1–4 when it is 5 or more. Tapping an occupied
 * seat selects it and arms the start button. Start converts the grid position back to a seat
 * number and passes it to onClickCallback.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.MicAdapter;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择对象弹窗
 */
public class HeartbeatObjectDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvStart;
    private RecyclerView mRecyclerView;
    private MicAdapter mAdapter;
    private VoiceMicListBean.DataBean mDataBean;
    private GrapHatInfoBean mHatInfo;

    private HeartbeatObjectDialog(@NonNull Context context, VoiceMicListBean.DataBean dataBean, GrapHatInfoBean hatInfo) {
        super(context);
        mContext = context;
        mDataBean = dataBean;
        mHatInfo = hatInfo;
    }

    public static HeartbeatObjectDialog create(Context context, VoiceMicListBean.DataBean dataBean, GrapHatInfoBean hatInfo) {
        return new HeartbeatObjectDialog(context, dataBean, hatInfo);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_heartbeat_object;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Start begins unselected, so pressing it does nothing until an occupied seat has been
        // tapped.
        mTvStart.setSelected(false);
        mAdapter = new MicAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is created and attached before this null check, so with no data the grid is
        // empty but initEvents still finds a non-null adapter.
        if (mDataBean == null) return;
        List<MicBean> datas = getDatas();
        mAdapter.setItems(datas);
    }

    private List<MicBean> getDatas() {
        List<MicBean> micBeans = new ArrayList<>();
        // A missing seat becomes an empty MicBean, so the grid keeps four cells in seat order,
        // with position 0 being the lowest seat of the listed half. When currentOptMicNum is 0 or
        // below, neither branch runs and the list stays empty.
        mAdapter.setHatInfo(mHatInfo);
        if (ConnectVoiceInfo.currentOptMicNum > 0
                && ConnectVoiceInfo.currentOptMicNum < 5) {// 当前在1-4麦时列出5-8麦
            mAdapter.setMicMode(1);
            micBeans.add(mDataBean.getMic5() == null ? new MicBean() : mDataBean.getMic5());
            micBeans.add(mDataBean.getMic6() == null ? new MicBean() : mDataBean.getMic6());
            micBeans.add(mDataBean.getMic7() == null ? new MicBean() : mDataBean.getMic7());
            micBeans.add(mDataBean.getMic8() == null ? new MicBean() : mDataBean.getMic8());
        } else if (ConnectVoiceInfo.currentOptMicNum > 4) {// 当前在5麦及以后时列出1-4麦
            mAdapter.setMicMode(0);
            micBeans.add(mDataBean.getMic1() == null ? new MicBean() : mDataBean.getMic1());
            micBeans.add(mDataBean.getMic2() == null ? new MicBean() : mDataBean.getMic2());
            micBeans.add(mDataBean.getMic3() == null ? new MicBean() : mDataBean.getMic3());
            micBeans.add(mDataBean.getMic4() == null ? new MicBean() : mDataBean.getMic4());
        }
        return micBeans;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Seats with an empty uid count as unoccupied and cannot be selected.
                if (TextUtils.isEmpty(mAdapter.getItems().get(position).getUid())) return;
                mTvStart.setSelected(true);
                mAdapter.setSelectedPosition(position);
                mTvStart.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvClose = findViewById(R.id.iv_close);
        mTvStart = findViewById(R.id.tv_start);
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isTapThrottled600()) return;
        switch (view.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_start:
                // Ignores start until a seat has been selected in the grid.
                if (!mTvStart.isSelected()) return;
                dismiss();
                if (onClickCallback != null){
                    // Maps the grid position back to a seat number. With the current seat at 3 and
                    // position 2, the result is 2 + 5 = 7. With the current seat at 6 and position
                    // 0, the result is seat 1.
                    if (ConnectVoiceInfo.currentOptMicNum < 5){
                        onClickCallback.onClickType(mAdapter.getSelectedPosition() + 5);
                    }else {
                        onClickCallback.onClickType(mAdapter.getSelectedPosition() + 1);
                    }
                }
                break;
        }
    }
}
