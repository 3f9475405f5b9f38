/*
 * Recharge screen started by jumpToRechargeAct. It inflates its layout and sets the title bar
 * text, and it reads no intent data.
 */
package com.lzx.sdk.reader_business.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

/**
 * 充值
 */
public class RechargeAct extends BaseLZXActivity {

    public static void jumpToRechargeAct(Context context){
        context.startActivity(new Intent(context,RechargeAct.class));
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_recharge);
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initView() {
        initTitleBar("充值",true);
    }
}
