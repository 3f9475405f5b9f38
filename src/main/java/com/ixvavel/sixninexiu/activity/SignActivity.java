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
 * 每日签到: 显示连续签到天数, 未签到时可签到 (extra "SignCellInfo" 为 SignDataNew)。
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    private SignDataNew mSignData;
    private TextView mTvDays;
    private TextView mBtnSign;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvDays = findViewById(R.id.tv_sign_days);
        mBtnSign = findViewById(R.id.btn_sign);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mBtnSign.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mSignData = (SignDataNew) getIntent().getSerializableExtra("SignCellInfo");
        showState();
    }

    private void showState() {
        int days = mSignData == null ? 0 : mSignData.getContinueDay();
        mTvDays.setText("已连续签到" + days + "天");
        boolean signed = mSignData != null && mSignData.getSignStatus() == 1;
        mBtnSign.setEnabled(!signed);
        mBtnSign.setText(signed ? "今日已签到" : "签到");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_sign || NineShowApplication.currentUser == null) {
            return;
        }
        mBtnSign.setEnabled(false);
        SignInUtil.getInstance().signIn(new SignInUtil.SignInCallback() {
            @Override
            public void onSuccess(String rawJsonResponse) {
                JSONObject object = null;
                try {
                    object = new JSONObject(rawJsonResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null && object.optInt("code") == 200) {
                    if (mSignData == null) {
                        mSignData = new SignDataNew();
                    }
                    mSignData.setSignStatus(1);
                    mSignData.setContinueDay(mSignData.getContinueDay() + 1);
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
