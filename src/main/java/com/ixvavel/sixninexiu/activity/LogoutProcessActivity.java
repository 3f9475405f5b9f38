/*
 * Shows the account-deletion notice and, when its next button is tapped, opens SendCodeActivity.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * 注销账号须知: 确认后进入短信验证 (SendCodeActivity)。
 */
public class LogoutProcessActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logout_process);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(com.rg.ui.R.id.title)).setText("注销账号");
        findViewById(R.id.btn_logout_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogoutProcessActivity.this, SendCodeActivity.class));
                // Finishing removes the notice from the back stack, so going back from
                // SendCodeActivity does not return to it.
                finish();
            }
        });
    }
}
