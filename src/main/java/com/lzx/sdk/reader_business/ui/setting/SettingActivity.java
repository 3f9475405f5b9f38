package com.lzx.sdk.reader_business.ui.setting;

import android.os.Bundle;

import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

/** The reader's settings page: a titled page (the SDK keeps no user-editable settings here). */
public class SettingActivity extends BaseLZXActivity {

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        initTitleBar("设置", true);
    }
}
