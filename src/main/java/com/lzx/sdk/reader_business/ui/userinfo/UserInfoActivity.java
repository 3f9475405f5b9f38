/*
 * Builds its content in code as one padded TextView holding the profile's toString() text, then
 * sets the page title. No layout resource is used.
 */
package com.lzx.sdk.reader_business.ui.userinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.lzx.sdk.route.ClientUserManager;

import com.lzx.sdk.reader_business.ui.base.BaseLZXActivity;

/** The reader user's profile page: shows the profile the host app handed over. */
public class UserInfoActivity extends BaseLZXActivity {

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        TextView profile = new TextView(this);
        // 16dp converted to pixels: at density 2.0 that is 32 px. The cast truncates, so 1.33 × 16
        // gives 21.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        profile.setPadding(pad, pad, pad, pad);
        profile.setText(ClientUserManager.getUserInfo().toString());
        setContentLayout(profile);
    }

    @Override
    protected void initView() {
        initTitleBar("个人信息", true);
    }
}
