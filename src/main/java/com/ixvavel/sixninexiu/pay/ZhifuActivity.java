/*
 * A recharge screen with one radio button per amount in the recharge_amounts array and a choice of
 * WeChat or Alipay. Pay sends the type, amount and rid to TranslucentPayActivity. When that
 * activity closes, onResume runs here again and refreshes the balance from the server.
 */
package com.ixvavel.sixninexiu.pay;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import org.json.JSONObject;

/**
 * 充值页：显示余额，选金额和支付方式后交给充值弹层 TranslucentPayActivity 下单、支付、查单；回到本页时刷新余额。
 * The "num" extra (yuan) preselects an amount; "rid" is the room the recharge starts from.
 */
public class ZhifuActivity extends BaseActivity implements View.OnClickListener {

    /** 支付方式：微信、支付宝（下单接口的 type）。 */
    static final int TYPE_WECHAT = 126;
    static final int TYPE_ALIPAY = 110;
    /** 充值成功后充值弹层发 refresh_user_info 并关闭。 */
    static final int FORM_TYPE_RECHARGE = 10003;

    private TextView balanceView;
    private RadioGroup amountGroup;
    private RadioGroup wayGroup;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zhifu);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.recharge_title);
        balanceView = (TextView) findViewById(R.id.recharge_balance);
        amountGroup = (RadioGroup) findViewById(R.id.recharge_amounts);
        wayGroup = (RadioGroup) findViewById(R.id.recharge_ways);
        int[] amounts = getResources().getIntArray(R.array.recharge_amounts);
        int wanted = getIntent().getIntExtra("num", 0);
        for (int amount : amounts) {
            RadioButton button = new RadioButton(this);
            // The group checks buttons by id, so each generated button needs its own id.
            button.setId(View.generateViewId());
            // The tag stores the amount that onClick sends as "count".
            button.setTag(amount);
            button.setText(getString(R.string.recharge_amount, amount));
            amountGroup.addView(button);
            // The first button is checked because nothing is checked yet. A later button equal to
            // "num" takes the check. For example, with amounts 6, 30 and 98 and num 30, 6 is
            // checked first and then 30. An unmatched or missing num leaves the first amount.
            if (amount == wanted || amountGroup.getCheckedRadioButtonId() == View.NO_ID) {
                amountGroup.check(button.getId());
            }
        }
        // WeChat is the default way.
        wayGroup.check(R.id.recharge_way_wechat);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.recharge_pay).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached balance shows at once. The server reply then replaces it.
        showBalance();
        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.recharge_pay) {
            // Without a user, no order screen opens.
            if (NineShowApplication.currentUser == null) {
                CommonUtils.showCustomToast(getString(R.string.recharge_login_first));
                return;
            }
            // This is the button checked in initViews. One is checked whenever the amounts array
            // has entries.
            View amount = amountGroup.findViewById(amountGroup.getCheckedRadioButtonId());
            Intent intent = new Intent(this, TranslucentPayActivity.class);
            // Any choice other than Alipay sends the WeChat type.
            intent.putExtra("type", wayGroup.getCheckedRadioButtonId() == R.id.recharge_way_alipay ? TYPE_ALIPAY : TYPE_WECHAT);
            intent.putExtra("count", String.valueOf(amount.getTag()));
            // The room id is passed on unchanged and is 0 when the extra is absent.
            intent.putExtra("rid", getIntent().getIntExtra("rid", 0));
            intent.putExtra("formType", FORM_TYPE_RECHARGE);
            startActivity(intent);
        }
    }

    private void showBalance() {
        // Without a user, the balance shows as 0.
        long money = NineShowApplication.currentUser == null ? 0 : NineShowApplication.currentUser.getMoney();
        balanceView.setText(getString(R.string.recharge_balance, money));
    }

    /** 从服务器取最新余额。 */
    private void refreshBalance() {
        if (NineShowApplication.currentUser == null) {
            return;
        }
        PayVerifyHelper.fetchUserInfo(NineShowApplication.currentUser, new PayVerifyHelper.UserInfoCallback() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.optJSONObject("data");
                    // currentUser is checked again, because it may be gone by the time the reply
                    // arrives.
                    if ("200".equals(object.optString("code")) && data != null && NineShowApplication.currentUser != null) {
                        NineShowApplication.currentUser.setMoney(data.optLong("money"));
                        // A finished screen gets no update, but the stored money is still set.
                        if (!isFinishing()) {
                            showBalance();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
            }
        });
    }
}
