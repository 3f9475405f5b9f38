/*
 * Shows one team's four seats after a team PK round, in a two-column grid over a background picked
 * from the team and the result. Callers build it through create with the seat data, a team code (0
 * for red, any other value for the second half of the seats) and a result code. initView looks up
 * the views, initDatas picks the background and fills the adapter, and initEvents wires the close
 * button. Closing the dialog reports type 0 through onClickCallback.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TeamPkAdapter;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamPkObjectDialog extends BaseDialog implements View.OnClickListener{


    private RecyclerView mRecyclerView;
    private ImageView mIvClose, mIvBg;
    private Context mContext;
    private TeamPkAdapter mAdapter;
    private VoiceMicListBean.DataBean mDataBean;
    private int mGender, mPkResult; // gender ： 0 红色    1 蓝色


    private TeamPkObjectDialog(@NonNull Context context, VoiceMicListBean.DataBean dataBean, int gender, int pkResult) {
        super(context);
        mContext = context;
        mDataBean = dataBean;
        mGender = gender;
        mPkResult = pkResult;
    }

    public static TeamPkObjectDialog create(Context context, VoiceMicListBean.DataBean dataBean, int gender, int pkResult){
        return new TeamPkObjectDialog(context, dataBean, gender, pkResult);
    }




    @Override
    protected boolean setOnBackgroundDismiss() {
        return false;
    }

    @Override
    protected boolean setOnKeyDown() {
        return false;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    /**
     * Background table: result 1 with team 0 gives red-win and with team 1 gives blue-lose; result
     * 2 with team 0 gives red-lose and with team 1 gives blue-win. Any other code leaves the
     * layout's own image. Because mIvBg is used here, initView must already have run.
     */
    @Override
    protected void initDatas() {
        super.initDatas();

        if (mPkResult == 1) { // 红方胜
            if (mGender == 0) { // 红
                mIvBg.setImageResource(R.drawable.icon_voice_team_red_win_bg);
            } else if (mGender == 1) {// 蓝
                mIvBg.setImageResource(R.drawable.icon_voice_team_blue_lose_bg);
            }
        } else if (mPkResult == 2) { // 蓝方胜
            if (mGender == 0) { // 红
                mIvBg.setImageResource(R.drawable.icon_voice_team_red_lose_bg);
            } else if (mGender == 1) {// 蓝
                mIvBg.setImageResource(R.drawable.icon_voice_team_blue_win_bg);
            }
        }

        // The adapter has to exist before getDatas, which sets its hat info and team status.
        mAdapter = new TeamPkAdapter();
        // Two columns turn the four seats into a 2 by 2 grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);

        // With no seat data the grid stays empty.
        if (mDataBean != null) {
            mAdapter.setItems(getDatas());
        }
    }


    @Override
    protected void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_team_pk_object;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvBg = findViewById(R.id.iv_bg);
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvClose = findViewById(R.id.iv_close);

    }


    /**
     * Team 0 takes mic1 to mic4 and any other code takes mic5 to mic8. A null seat becomes an
     * empty MicBean, so the list always holds four entries in seat order.
     */
    private List<MicBean> getDatas() {
        List<MicBean> list = new ArrayList<>();

        mAdapter.setGrapHatInfo(mDataBean.getGameInfo());
        if (mGender == 0) {
            mAdapter.setTeamStatus(mGender, mPkResult);
            list.add(mDataBean.getMic1() == null ? new MicBean() : mDataBean.getMic1());
            list.add(mDataBean.getMic2() == null ? new MicBean() : mDataBean.getMic2());
            list.add(mDataBean.getMic3() == null ? new MicBean() : mDataBean.getMic3());
            list.add(mDataBean.getMic4() == null ? new MicBean() : mDataBean.getMic4());
        } else {
            mAdapter.setTeamStatus(mGender, mPkResult);
            list.add(mDataBean.getMic5() == null ? new MicBean() : mDataBean.getMic5());
            list.add(mDataBean.getMic6() == null ? new MicBean() : mDataBean.getMic6());
            list.add(mDataBean.getMic7() == null ? new MicBean() : mDataBean.getMic7());
            list.add(mDataBean.getMic8() == null ? new MicBean() : mDataBean.getMic8());
        }


        return list;
    }

    @Override
    public void onClick(View view) {
        // A tap rejected by the throttle check is ignored entirely.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_close:
                // The dialog is dismissed first and type 0 is then reported, but only when a
                // callback is set.
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(0);
                }
                break;
        }
    }
}
