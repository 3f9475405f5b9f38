/*
 * Shows the returning-user reward screen as a full-screen window over a transparent background. It
 * reads an OldUserBean from the intent extras under "oldUserBean", fills a four-column grid with
 * its GiftInfoBean items, builds the days-away message, and underlines the current user's
 * nickname. A throttled tap on the receive button calls isReceive. That method either asks the
 * server for the free gift or sends the user to RegisterActivity to bind a phone first. On a 200
 * reply it sets the user's old-user state to 2, opens OldUserReturnReward2Activity and closes this
 * screen without a transition animation. The back key is swallowed.
 */
package com.ixvavel.sixninexiu.activity;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.OldUserRewardAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfoBean;
import com.ixvavel.sixninexiu.bean.OldUserBean;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

/**
 * 老用户活动的获取奖励页面
 */
public class OldUserReturnReward1Activity extends BaseActivity {

    /**
     * Found in initDatas before setDayNum can run; setDayNum returns early while it is still null.
     */
    private TextView mTvDayNum;

    @Override
    protected void setContentView() {
        // With a transparent decor background and the window sized to the display's pixel width
        // and height, the layout covers the whole screen and the previous screen can show through
        // transparent parts.
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.activity_old_user_return_reward_1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the down and up events of the back key, so back never
        // closes the screen; every other key goes through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        mTvDayNum = findViewById(R.id.tv_day_num);
        final TextView tvName = findViewById(R.id.tv_name);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ImageView ivReceive = findViewById(R.id.iv_receive);

        // Without extras the activity finishes at once with no animation, and the gift list is
        // never built.
        if (getIntent() != null && getIntent().getExtras() != null) {
            OldUserBean oldUserBean = (OldUserBean) getIntent().getExtras().getSerializable("oldUserBean");

            final BaseRecyclerAdapter<GiftInfoBean> adapter = new OldUserRewardAdapter();
            // Four columns, so eight gifts fill two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(adapter);

            // The nickname is only set for a logged-in user; otherwise tv_name keeps whatever the
            // layout gives it.
            if (NineShowApplication.currentUser != null) {
                tvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvName.getPaint().setAntiAlias(true);
                tvName.setText(NineShowApplication.currentUser.getNickname());
            }

            // Each part of the bean is checked separately, so missing user info still lets the
            // gift list show, and a missing gift list still lets the day message show.
            if (oldUserBean != null && oldUserBean.getData() != null) {
                OldUserBean.DataBean.UserInfoBean userInfoBean = oldUserBean.getData().getUserInfo();
                List<GiftInfoBean> giftInfoBeans = oldUserBean.getData().getGiftInfo();
                if (userInfoBean != null) {
                    setDayNum(userInfoBean.getLeave_days());
                }

                if (giftInfoBeans != null) {
                    adapter.setItems(giftInfoBeans);
                }
            }
        } else {
            finish();
            overridePendingTransition(0, 0);
        }

        ivReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CommonUtils.isTapThrottled600 reports as throttled is dropped, so
                // quick repeated taps do not send several gift requests.
                if(CommonUtils.isTapThrottled600()) {
                    return;
                }
                isReceive();
            }
        });
    }

    // 领取奖励，未绑定手机号时先去绑定
    private void isReceive() {
        // With no app state or no logged-in user, the tap does nothing and shows no message.
        if (NineShowApplication.appState == null || NineShowApplication.currentUser == null)
            return;

        if (NineShowApplication.appState.hasPhone()) {
            ApiRequestHelper.getInstance().receiveOldUserFreeGift(new ApiCallbacks.AcceptCallback() {
                @Override
                public void getData(int code, String msg) {
                    // Any non-empty server message is shown whatever the code, so failure reasons
                    // reach the user as well.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                    // Only code 200 counts as success; any other code leaves the user here to tap
                    // again.
                    if (code == 200) {
                        // 更改老用户状态
                        NineShowApplication.currentUser.setIs_old_user(2);

                        // The next screen is started before finish, so the user moves straight
                        // from this screen to the success screen.
                        startActivity(new Intent(OldUserReturnReward1Activity.this, OldUserReturnReward2Activity.class));
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
        } else {
            ToastUtils.showToast("请绑定手机号后，再领取奖励");
            Intent intent = new Intent(this, RegisterActivity.class);
            // Type 3 goes to RegisterActivity; this screen stays open underneath, so after binding
            // the user comes back and can tap receive again.
            intent.putExtra("type", 3);
            startActivity(intent);
        }
    }

    /**
     * Wraps the whole string in one bold span, so for "15" both characters are bold.
     */
    private SpannableString buildSeeSpannableString(String str) {

        SpannableString spannableString = new SpannableString(str);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void setDayNum(int day) {

        if (mTvDayNum == null)
            return;
        // A transparent highlight colour keeps a tap on the text from showing a coloured selection
        // once LinkMovementMethod is set below.
        mTvDayNum.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The message is built in three appended pieces; for 15 days the result is 在你离开的, then a
        // bold 15, then 天里 and the remaining lines, so only the number is bold.
        mTvDayNum.setText("在你离开的");
        mTvDayNum.append(buildSeeSpannableString(String.valueOf(day)));
        mTvDayNum.append("天里\n我们每一天都在期待与你重聚\n特此为你准备了一份小礼物\n祝你归来玩的开心玩的愉快");

        mTvDayNum.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
