package com.lzx.sdk.reader_business.ui.feedbackact;

import android.os.Bundle;

import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

/** The reader's feedback page: a titled page (feedback goes through the host app). */
public class FeedBackActActivity extends BaseLZXActivity {

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        initTitleBar("意见反馈", true);
    }
}
