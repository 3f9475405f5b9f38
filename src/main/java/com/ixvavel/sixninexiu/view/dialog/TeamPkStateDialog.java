/*
 * Bottom dialog for a team game that switches between two modes by the show type given to
 * setParameter. Types 0 and 3 give setup mode: a topic field, a length picker of 10, 20 or 30
 * minutes that defaults to 30, and a start button that reports the minutes and the trimmed topic
 * through onContentTypeClickCallback. Any other type gives running mode: the stored topic, the
 * remaining time, an add-time button that reports type 1, and an end button that reports type 2
 * through onClickCallback. setStopTime keeps the countdown text and the add-time gate current
 * while the dialog is open.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.popup.LiveTimePopup;
import com.ixvavel.sixninexiu.view.popup.PopupCallbacks;

/**
 * 团战游戏状态弹窗
 */
public class TeamPkStateDialog extends BaseDialog implements View.OnClickListener{

    private TextView mTvTime, mTvAddTime, mTvContent, mTvNext;
    private ImageView mTvArrow;
    private EditText mEtContent;
    private Context mContext;

    /**
     * Chosen game length in minutes, sent with the topic on start; it stays 0 until setDatas or
     * the popup sets it.
     */
    private int mTime;
    /**
     * Remaining time as passed in by the caller; add-time is ignored while this is 0 or less.
     */
    private int mCurrentTime;
    private int mShowType = 0; // 0、3 显示开启游戏，其余显示结束本轮
    private String mContent;


    @Override
    protected boolean isBottomPop() {
        return true;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }


    private TeamPkStateDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public static TeamPkStateDialog create(Context context){
        return new TeamPkStateDialog(context);
    }


    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvTime.setOnClickListener(this);
        mTvArrow.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvAddTime.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_team_pk_state;
    }

    @Override
    protected void initView() {
        super.initView();

        mTvTime = findViewById(R.id.tv_time);
        mTvArrow = findViewById(R.id.tv_arrow);
        mTvAddTime = findViewById(R.id.tv_add_time);
        mEtContent = findViewById(R.id.et_content);
        mTvContent = findViewById(R.id.tv_content);
        mTvNext = findViewById(R.id.tv_next);


    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isTapThrottled600()) {
            return;
        }


        switch (view.getId()) {
            case R.id.tv_time:
            case R.id.tv_arrow:
                showPopWindow();
                break;

            case R.id.tv_add_time:
                if (mCurrentTime <= 0) { // 没有剩余时间时不处理
                    return;
                }
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
                break;

            case R.id.tv_next:
                // Setup mode needs a non-blank topic, and whitespace alone counts as empty because
                // getContent trims.
                if( mShowType == 0 || mShowType == 3) {
                   if (TextUtils.isEmpty(getContent())) {
                       ToastUtils.showAppToast("请输入话题");
                       return;
                   }
                   dismiss();
                   if (onContentTypeClickCallback != null) {
                       onContentTypeClickCallback.onContentTypeClick(mTime, getContent());
                   }
                } else {
                   // Running mode checks no input: the dialog closes and reports type 2.
                   dismiss();
                   if (onClickCallback != null) {
                       onClickCallback.onClickType(2);
                   }
                }
                break;
        }
    }

    /**
     * Popup types 1, 2 and 3 map to 10, 20 and 30 minutes and update the label; any other type
     * changes nothing. Exceptions thrown while building or showing the popup are printed and
     * swallowed.
     */
    private void showPopWindow() {
        try {
            LiveTimePopup.create(mContext)
                    .setAnchorView(mTvTime)
                    .setOnPopupItemClickListener(new PopupCallbacks.OnPopupItemClickListener() {
                        @Override
                        public void onClickType(int type) {
                            if (type == 1) {
                                mTime = 10;
                                mTvTime.setText("10分钟");
                            } else if (type == 2) {
                                mTime = 20;
                                mTvTime.setText("20分钟");
                            } else if (type == 3) {
                                mTime = 30;
                                mTvTime.setText("30分钟");
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getContent() {
        return mEtContent.getText().toString().trim();
    }

    /**
     * The values are stored and then drawn. Drawing is skipped while the views are not yet found,
     * so a call made before initView changes only the stored fields.
     */
    public void setParameter(int showType, int currentTime, String content) {
        mShowType = showType;
        mCurrentTime = currentTime;
        mContent = content;
        setDatas();
    }


    private void setDatas() {
        if (mEtContent == null) {
            return;
        }

        // The topic field is cleared on every call, in both modes.
        mEtContent.setText("");

        if (mShowType == 0 || mShowType == 3) {
            mTvNext.setText("开启游戏");
            // Each switch into setup mode resets the length to 30 minutes and discards an earlier
            // pick.
            mTime = 30;
            mTvTime.setText("30分钟");
            mTvContent.setText("");
            mTvArrow.setVisibility(View.VISIBLE);
            mTvAddTime.setVisibility(View.GONE);
            mEtContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvNext.setText("结束本轮");
            // An empty topic keeps whatever text tv_content already shows.
            if (!TextUtils.isEmpty(mContent)) {
                mTvContent.setText(mContent);
            }
            mTvTime.setText(CommonUtils.formatDuration(mCurrentTime));
            mTvArrow.setVisibility(View.GONE);
            mTvAddTime.setVisibility(View.VISIBLE);
            mEtContent.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The value is stored even when it is not positive, so the add-time gate follows it, but the
     * label only changes for positive values. For example, setStopTime(0) leaves the last time
     * text on screen and disables add-time.
     */
    public void setStopTime(int currentTime) {
        mCurrentTime = currentTime;
        if (mCurrentTime > 0) {
            if (mTvTime != null) {
                mTvTime.setText(CommonUtils.formatDuration(currentTime));
            }
        }
    }

}
