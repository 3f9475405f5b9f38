/*
 * Shows the screen that follows an account-deletion request and returns to MainTabActivity when
 * its button is tapped.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * 注销申请已提交: 账号已退出, 确认后回到首页。
 */
public class LogoutRequestSuccessActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logout_request_success);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(com.rg.ui.R.id.title)).setText("注销账号");
        findViewById(R.id.btn_logout_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogoutRequestSuccessActivity.this, MainTabActivity.class);
                // If MainTabActivity is already in the task, CLEAR_TOP closes the activities above
                // it, so back does not lead to the deletion screens; finish() removes this screen
                // as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
