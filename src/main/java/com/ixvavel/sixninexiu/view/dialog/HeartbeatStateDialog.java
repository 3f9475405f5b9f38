/*
 * Bottom-anchored, full-width dialog showing progress through three stages (chat, heart, result)
 * for the show type given to create(). Type 2 marks the first two stages as reached. Type 3 marks
 * all three and relabels the button 开启下一轮. Any other type marks only the first stage. Tapping the
 * description view dismisses the dialog and reports 1 through onClickCallback; tapping next
 * reports 2.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class HeartbeatStateDialog extends BaseDialog implements View.OnClickListener {

    /**当前动态显示*/
    private int mShowType;
    private TextView mTvChat;
    private TextView mTvHeart;
    private TextView mTvResult;
    private View mViewOne;
    private View mViewTwo;
    private TextView mIvDescription;
    private ImageView mIvChat;
    private ImageView mIvHeart;
    private ImageView mIvResult;
    private Context mContext;
    private TextView mTvNext;

    private HeartbeatStateDialog(@NonNull Context context, int showType) {
        super(context);
        mContext = context;
        mShowType = showType;
    }

    public static HeartbeatStateDialog create(Context context, int showType) {
        return new HeartbeatStateDialog(context, showType);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_heartbeat_state;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected boolean isBottomPop() {
        return true;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // A reached stage gets a selected icon and a white label, and an unreached stage gets an
        // unselected icon and a #FFC1C9 label. mViewOne links chat to heart and mViewTwo links
        // heart to result. Each link turns white once its later stage is reached and stays #FFAEC3
        // otherwise. For example, type 2 gives a white mViewOne and a #FFAEC3 mViewTwo.
        if (mShowType == 2){
            mTvNext.setText("下一阶段");
            mIvChat.setSelected(true);
            mIvHeart.setSelected(true);
            mIvResult.setSelected(false);
            mTvChat.setTextColor(Color.parseColor("#ffffff"));
            mTvHeart.setTextColor(Color.parseColor("#ffffff"));
            mTvResult.setTextColor(Color.parseColor("#FFC1C9"));
            mViewOne.setBackgroundColor(Color.parseColor("#ffffff"));
            mViewTwo.setBackgroundColor(Color.parseColor("#FFAEC3"));
        }else if (mShowType == 3){
            mTvNext.setText("开启下一轮");
            mIvChat.setSelected(true);
            mIvHeart.setSelected(true);
            mIvResult.setSelected(true);
            mTvChat.setTextColor(Color.parseColor("#ffffff"));
            mTvHeart.setTextColor(Color.parseColor("#ffffff"));
            mTvResult.setTextColor(Color.parseColor("#ffffff"));
            mViewOne.setBackgroundColor(Color.parseColor("#ffffff"));
            mViewTwo.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            mTvNext.setText("下一阶段");
            mIvChat.setSelected(true);
            mIvHeart.setSelected(false);
            mIvResult.setSelected(false);
            mTvChat.setTextColor(Color.parseColor("#ffffff"));
            mTvHeart.setTextColor(Color.parseColor("#FFC1C9"));
            mTvResult.setTextColor(Color.parseColor("#FFC1C9"));
            mViewOne.setBackgroundColor(Color.parseColor("#FFAEC3"));
            mViewTwo.setBackgroundColor(Color.parseColor("#FFAEC3"));
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvNext.setOnClickListener(this);
        mIvDescription.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mIvDescription = findViewById(R.id.iv_description);
        mTvChat = findViewById(R.id.tv_chat);
        mTvHeart = findViewById(R.id.tv_heart);
        mTvResult = findViewById(R.id.tv_result);
        mIvChat = findViewById(R.id.iv_chat);
        mIvHeart = findViewById(R.id.iv_heart);
        mIvResult = findViewById(R.id.iv_result);
        mViewOne = findViewById(R.id.view_one);
        mViewTwo = findViewById(R.id.view_two);
        mTvNext = findViewById(R.id.tv_next);
    }

    @Override
    public void onClick(View view) {
        // Throttled taps are ignored.
        if (CommonUtils.isTapThrottled600()) return;
        switch (view.getId()){
            case R.id.iv_description:
                // Both controls dismiss first and then report a fixed code, 1 for description and
                // 2 for next, skipping the callback when none is set.
                dismiss();
                if (onClickCallback != null){
                    onClickCallback.onClickType(1);
                }
                break;
            case R.id.tv_next:
                dismiss();
                if (onClickCallback != null){
                    onClickCallback.onClickType(2);
                }
                break;
        }
    }
}
