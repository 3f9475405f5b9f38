/*
 * Screen started by jumpToExchangeJiuXiuAct. It inflates its exchange layout and sets the title
 * bar text, and it reads no intent data.
 */
package com.lzx.sdk.reader_business.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

/**
 * 兑换九秀
 */
public class ExchangeJiuXiuAct extends BaseLZXActivity {

    public static void jumpToExchangeJiuXiuAct(Context context){
        context.startActivity(new Intent(context,ExchangeJiuXiuAct.class));
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_exchange_jiuxiu);
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initView() {
        initTitleBar("兑换",true);
    }
}
