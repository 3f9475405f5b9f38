/*
 * Explains why an account cannot be deregistered, choosing the message from the code extra: 401 to
 * 403 share one text, 404 and 406 have their own, and any other code finishes the activity. A
 * 30-second countdown then opens SettingActivity, as does the confirm handler; onDestroy cancels
 * the timer.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.rg.ui.R;

/**
 * 功能：注销账号
 */
public class LogoutErrorActivity extends BaseActivity {
	private TextView mTvWherefore,mTvCountdown;
	private CountDownTimer mCountDownTimer;

	@Override
	protected void setContentView() {
		setContentView(com.ixvavel.sixninexiu.R.layout.activity_logout_error);
	}

	@Override
	protected void initViews() {
		TextView titleTV = (TextView) this.findViewById(R.id.title);
		titleTV.setText("注销账号");		
		mTvWherefore = ((TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.tv_wherefore));
		mTvCountdown = ((TextView) this.findViewById(com.ixvavel.sixninexiu.R.id.tv_countdown));
	}

	@Override
	protected void initDatas() {
		int code = getIntent().getIntExtra("code", 0);
		switch (code){
			case 401:
			case 402:
			case 403:
				mTvWherefore.setText("您的账号为主播账号、工会管理账号或经纪人账号，请联系相关运营处理。");
				break;
			case 404:
				mTvWherefore.setText("您的账号在近30日内申请并撤回过注销申请,为保证账号安全,我们将在30日后为您开启注销申请。");
				break;
			case 406:
				mTvWherefore.setText("您的账号存在违规或违法行为处罚状态。");
				break;
			default:
				finish();
				break;
		}

		// Ticks every second for 30 seconds; the label rounds the remaining time down, e.g. 29,400
		// ms shows "29s".
		mCountDownTimer = new CountDownTimer(30 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTvCountdown.setText((millisUntilFinished / 1000) + "s后自动关闭窗口");
			}

			@Override
			public void onFinish() {
				mTvCountdown.setText("0s后自动关闭窗口");
				Intent intent = new Intent(LogoutErrorActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		};
		mCountDownTimer.start();
	}

	public void confirm(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onFinish from opening SettingActivity after this screen is gone.
		mCountDownTimer.cancel();
	}
}
