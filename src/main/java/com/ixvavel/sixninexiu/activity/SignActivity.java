/*
 * Shows the daily check-in screen from the SignDataNew passed in the intent, and sends a check-in
 * or a make-up check-in through SignInUtil. mSignData holds all the state: showState() derives
 * every label and button from it, and both request callbacks update it before calling showState()
 * again. The make-up button is visible only when missedDay() finds an unsigned day, which requires
 * mSignData and its list, so repairSignIn() can write into them.
 */
package com.ixvavel.sixninexiu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.common.util.SignInUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

import org.json.JSONObject;

/**
 * 每日签到: 显示连续签到天数, 未签到时可签到; 前六天里漏签的一天可花 repSignMoney 补签 (extra "SignCellInfo" 为 SignDataNew)。
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    /**
     * May stay null when the intent carries no data; a successful check-in then creates it.
     */
    private SignDataNew mSignData;
    private TextView mTvDays;
    private TextView mBtnSign;
    private TextView mBtnRepSign;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvDays = findViewById(R.id.tv_sign_days);
        mBtnSign = findViewById(R.id.btn_sign);
        mBtnRepSign = findViewById(R.id.btn_rep_sign);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mBtnSign.setOnClickListener(this);
        mBtnRepSign.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mSignData = (SignDataNew) getIntent().getSerializableExtra("SignCellInfo");
        showState();
    }

    private void showState() {
        // With no data, the count is 0 and the check-in button below stays enabled.
        int days = mSignData == null ? 0 : mSignData.getContinueDay();
        mTvDays.setText("已连续签到" + days + "天");
        boolean signed = mSignData != null && mSignData.getSignStatus() == 1;
        // Disabled once today is signed. This is also how the button that onClick disables comes
        // back after a failed or refused check-in.
        mBtnSign.setEnabled(!signed);
        mBtnSign.setText(signed ? "今日已签到" : "签到");
        int missed = missedDay();
        mBtnRepSign.setVisibility(missed > 0 ? View.VISIBLE : View.GONE);
        mBtnRepSign.setText("补签 (" + (mSignData == null ? 0 : mSignData.getRepSignMoney()) + "九币)");
    }

    /** The weekday (1 = Monday) of the latest of the six days before today that the calendar shows unsigned, or 0. */
    private int missedDay() {
        if (mSignData == null || mSignData.getList() == null || TextUtils.isEmpty(mSignData.getWeek())) {
            return 0;
        }
        for (int back = 1; back < 7; back++) {
            // Steps back from yesterday and wraps past Monday to Sunday. For example, with week
            // "3" the days tried are 2, 1, 7, 6, 5 and 4. A day with no entry in the list is not
            // treated as unsigned.
            int day = (Integer.parseInt(mSignData.getWeek()) - 1 - back + 7) % 7 + 1;
            Integer state = mSignData.getList().get(String.valueOf(day));
            if (state != null && state == 0) {
                return day;
            }
        }
        return 0;
    }

    /**
     * Returns null for a reply that is not JSON; the callers then show no toast.
     */
    private static JSONObject parse(String rawJsonResponse) {
        try {
            return new JSONObject(rawJsonResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void repairSignIn() {
        // Read before the request and kept in the callback, so the reply marks exactly the day
        // that was sent.
        final int day = missedDay();
        mBtnRepSign.setEnabled(false);
        SignInUtil.getInstance().repairSignIn(day, new SignInUtil.SignInCallback() {
            @Override
            public void onSuccess(String rawJsonResponse) {
                JSONObject object = parse(rawJsonResponse);
                if (object != null && object.optInt("code") == 200) {
                    // Setting the day to 1 makes missedDay() move on to an earlier unsigned day,
                    // or hide the button if there is none.
                    mSignData.getList().put(String.valueOf(day), 1);
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        mSignData.setContinueDay(data.optInt("continueDay", mSignData.getContinueDay()));
                        NineShowApplication.currentUser.setMoney(data.optLong("money", NineShowApplication.currentUser.getMoney()));
                    }
                    ToastUtils.showToast(SignActivity.this, "补签成功");
                } else if (object != null && !TextUtils.isEmpty(object.optString("message"))) {
                    ToastUtils.showToast(SignActivity.this, object.optString("message"));
                }
                mBtnRepSign.setEnabled(true);
                showState();
            }

            @Override
            public void onFailure() {
                // A failed request only re-enables the button; the screen keeps its current state.
                mBtnRepSign.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The make-up branch is checked first. A click on any other view, or with no current user,
        // reaches the return below and does nothing.
        if (v.getId() == R.id.btn_rep_sign && NineShowApplication.currentUser != null) {
            repairSignIn();
            return;
        }
        if (v.getId() != R.id.btn_sign || NineShowApplication.currentUser == null) {
            return;
        }
        mBtnSign.setEnabled(false);
        SignInUtil.getInstance().signIn(new SignInUtil.SignInCallback() {
            @Override
            public void onSuccess(String rawJsonResponse) {
                JSONObject object = parse(rawJsonResponse);
                if (object != null && object.optInt("code") == 200) {
                    if (mSignData == null) {
                        mSignData = new SignDataNew();
                    }
                    mSignData.setSignStatus(1);
                    mSignData.setContinueDay(mSignData.getContinueDay() + 1);
                    // Stores the same object on the current user, so later changes to mSignData
                    // show up there too.
                    NineShowApplication.currentUser.mSignDataNew = mSignData;
                    ToastUtils.showToast(SignActivity.this, "签到成功");
                } else if (object != null && !TextUtils.isEmpty(object.optString("message"))) {
                    ToastUtils.showToast(SignActivity.this, object.optString("message"));
                }
                showState();
            }

            @Override
            public void onFailure() {
                showState();
            }
        });
    }
}
