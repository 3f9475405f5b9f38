/*
 * Shows a full-width card anchored at the top of the screen, with the avatars of two three-player
 * teams and a countdown label. The team list passed to create is read in initDatas, which also
 * sets the height of the tap area mTvTop; tapping that area closes the dialog. The caller sends
 * countdown values in through setStopTime.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MBLive3V3ListBean;
import com.ixvavel.sixninexiu.common.util.AndroidUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.CircleImageFrameView;

import java.util.List;

public class Team3v3StartDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvTime;
    private TextView mTvTop;
    /**
     * Avatars load only when this holds exactly two lists, left team first and then right, each
     * with exactly three entries. Any other shape, or null, leaves the avatars unloaded.
     */
    private List<List<MBLive3V3ListBean>> mTeamList;
    private CircleImageFrameView mIvHeadLeftOne;
    private CircleImageFrameView mIvHeadLeftTwo;
    private CircleImageFrameView mIvHeadLeftThree;
    private CircleImageFrameView mIvHeadRightOne;
    private CircleImageFrameView mIvHeadRightTwo;
    private CircleImageFrameView mIvHeadRightThree;


    private Team3v3StartDialog(@NonNull Context mContext, List<List<MBLive3V3ListBean>> teamList) {
        super(mContext);
        this.mContext = mContext;
        this.mTeamList = teamList;
    }

    public static Team3v3StartDialog create(Context context, List<List<MBLive3V3ListBean>> teamList) {
        return new Team3v3StartDialog(context, teamList);
    }


    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_team_3v3_start;
    }

    @Override
    protected void getWindows(Window window) {
        super.getWindows(window);
        if (window != null) {
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        if (null != mContext) {
            // Height = long screen side + 43.5dp + (three quarters of screen width − 164dp) / 2,
            // using integer division. Example: with a long side of 1920, a width of 1080, 43.5dp
            // as 131px and 164dp as 492px, the last term is (810 − 492) / 2 = 159, giving 1920 +
            // 131 + 159 = 2210px.
            mTvTop.setHeight(NineShowApplication.getScreenLongSide(mContext) + CommonUtils.dpToPx(mContext, 43.5f) + ((3 * AndroidUtils.getScreenWidth(mContext) / 4 - CommonUtils.dpToPx(mContext, 164))) / 2);
        }
        if (null != mTeamList && mTeamList.size() == 2) {
            List<MBLive3V3ListBean> teamLeftList = mTeamList.get(0);
            List<MBLive3V3ListBean> teamRightList = mTeamList.get(1);
            // Index 0 to 2 of each team maps in order to the One, Two and Three avatar views on
            // its side.
            if (null != teamLeftList && teamLeftList.size() == 3 && null != teamRightList && teamRightList.size() == 3) {
                MBLive3V3ListBean leftOne = teamLeftList.get(0);
                MBLive3V3ListBean leftTwo = teamLeftList.get(1);
                MBLive3V3ListBean leftThree = teamLeftList.get(2);
                MBLive3V3ListBean rightOne = teamRightList.get(0);
                MBLive3V3ListBean rightTwo = teamRightList.get(1);
                MBLive3V3ListBean rightThree = teamRightList.get(2);

                GlideUtils.loadHeadAvatar(mContext, leftOne.getHeadimage(), mIvHeadLeftOne);
                GlideUtils.loadHeadAvatar(mContext, leftTwo.getHeadimage(), mIvHeadLeftTwo);
                GlideUtils.loadHeadAvatar(mContext, leftThree.getHeadimage(), mIvHeadLeftThree);
                GlideUtils.loadHeadAvatar(mContext, rightOne.getHeadimage(), mIvHeadRightOne);
                GlideUtils.loadHeadAvatar(mContext, rightTwo.getHeadimage(), mIvHeadRightTwo);
                GlideUtils.loadHeadAvatar(mContext, rightThree.getHeadimage(), mIvHeadRightThree);
            }
        }

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // mTvTop is the only view wired to a click listener here, so tapping it is the only way
        // this class closes the dialog.
        mTvTop.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTop = (TextView) findViewById(R.id.tv_top);
        mIvHeadLeftOne = (CircleImageFrameView) findViewById(R.id.iv_head_left_one);
        mIvHeadLeftTwo = (CircleImageFrameView) findViewById(R.id.iv_head_left_two);
        mIvHeadLeftThree = (CircleImageFrameView) findViewById(R.id.iv_head_left_three);
        mIvHeadRightOne = (CircleImageFrameView) findViewById(R.id.iv_head_right_one);
        mIvHeadRightTwo = (CircleImageFrameView) findViewById(R.id.iv_head_right_two);
        mIvHeadRightThree = (CircleImageFrameView) findViewById(R.id.iv_head_right_three);
    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        switch (v.getId()) {
            case R.id.tv_top:
                // A tap that CommonUtils.isTapThrottled600() reports as throttled is ignored, so
                // repeated taps don't call dismiss again.
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                dismiss();
                break;
        }
    }

    public void setStopTime(int stopTime) {
        // Zero or negative values leave the previous text as it was. The null check makes calls
        // made before initView do nothing. For example, 15 shows "15s".
        if (stopTime > 0) {
            if (null != mTvTime) {
                mTvTime.setText(String.format("%ss", stopTime));
            }
        }
    }

}
