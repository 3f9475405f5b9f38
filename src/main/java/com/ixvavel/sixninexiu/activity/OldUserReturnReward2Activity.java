/*
 * Shows the success screen after the returning-user gift is received, using the same full-screen
 * transparent window as the reward screen and swallowing the back key. The only way out is a
 * throttled tap on the button. It opens AdvertiseActivity on the returning-user activity page with
 * the title 回归福利 and then finishes without animation.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 老用户回归领取礼物成功页面
 */
public class OldUserReturnReward2Activity extends BaseActivity {

    @Override
    protected void setContentView() {
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.activity_old_user_return_reward_2);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key here means the button below is the only way to leave this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // 去活动详情页面
        findViewById(R.id.iv_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A throttled tap is ignored, so a double tap cannot open the page twice.
                if(CommonUtils.isTapThrottled600()) {
                    return;
                }
                AdvertiseActivity.start(OldUserReturnReward2Activity.this,false,false,"https://www.liveshow.example/mobileapp/mobile2020_olduser","回归福利");
                // Finishing right after the start keeps this success screen out of the back stack
                // behind the activity page.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
