/*
 * Shows the user's account page: the balance, a recharge entry and links to purchase and recharge
 * history. The base activity calls createdView, which inflates the layout and binds the views,
 * before initView, so tvRecharge already exists when its text is set. Clicks on all four bound
 * views go through onClick. The balance is reread from UserInfoManager on every resume, so it
 * shows a top-up made in a screen opened from here.
 */
package com.lzx.sdk.reader_business.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lzx.sdk.R;
import com.lzx.sdk.route.SdkRoute;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.reader_business.ui.ExchangeJiuXiuAct;
import com.lzx.sdk.reader_business.ui.RechargeAct;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.orderlist.OrderListActivity;

public class AccountActivity extends MVPBaseActivity<AccountContract.View, AccountPresenter> implements AccountContract.View {

    TextView tvRecharge;
    private TextView tvUserMoney;

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_account);
        bindView();
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        removeStatusBar();
        ((LinearLayout) findViewById(R.id.ll_account_activity_top_root)).setPadding(0, ResourceUtils.getStatusBarHeight(), 0, 0);
        tvRecharge.setText(ResourceUtils.getExchangeOrRechargeText());
    }

    private void bindView() {
        RadioButton btn_account_back = findViewById(R.id.btn_account_back);
        tvRecharge = findViewById(R.id.tv_account_recharge);
        LinearLayout ll_account_activity_purchase_history = findViewById(R.id.ll_account_activity_purchase_history);
        LinearLayout ll_account_activity_recharge_record = findViewById(R.id.ll_account_activity_recharge_record);
        tvUserMoney = findViewById(R.id.tv_account_money);
        // The activity is the listener for all four views, and onClick tells them apart by id.
        btn_account_back.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        ll_account_activity_purchase_history.setOnClickListener(this);
        ll_account_activity_recharge_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_account_back) {
            finish();
        } else if (view.getId() == R.id.tv_account_recharge) {// 去充值
            // The target depends on the SDK app id: one specific id opens the exchange screen, and
            // every other id opens the recharge screen.
            if(TextUtils.equals(SdkRoute.getAppId(),"YOUR_APP_ID")){
                jumpTo(ExchangeJiuXiuAct.class);
            }else {
                jumpTo(RechargeAct.class);
            }
        } else if (view.getId() == R.id.ll_account_activity_purchase_history)//购买记录
        {
            // The integer picks the list kind: 1 here for purchase history, 2 below for recharge
            // records.
            OrderListActivity.jumpToOrderListActivity(this, 1);
        } else if (view.getId() == R.id.ll_account_activity_recharge_record) //充值记录
        {
            OrderListActivity.jumpToOrderListActivity(this, 2);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read in onResume rather than once at creation, so coming back from recharging
        // shows the current balance.
        String balance = UserInfoManager.getInstance().getBalance();
        tvUserMoney.setText(balance);
    }
}
