/*
 * Shows a full-window password prompt that cannot be dismissed with the back key and keeps
 * teen-mode use behind the stored password. The static starters skip the launch for show type 0
 * when isTeensModeEnabled() is true and for show type 1 when isNightRestricted() is true. In every
 * other case they start the screen and set the teen-mode flag in TeensModeManager. It closes when
 * the stored password is entered or the exit-app button is pressed, and it can also open the reset
 * screen. A correct entry for type 1 also restarts usage timing and the teen timer.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.VerificationCodeView;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 青少年模式下的密码验证页面
 */
public class TeensModelVerActivity extends BaseActivity implements View.OnClickListener, VerificationCodeView.OnCompleteListener {
    private static final String SHOW_TYPE = "show_type";
    private VerificationCodeView mVerCodeView;
    private TextView mTvForgetPassword;
    private TextView mTvCloseApp;
    private LinearLayout mRootLy;
    private TextView mTvContent;

    /**
     * 显示方式 0或1，对应不同的提示文案
     */
    private int mShowType;

    /**
     * With isFinish true the context must be an Activity for the cast. The teen-mode flag is set
     * after the launch whether or not the caller is finished.
     */
    public static void start(Context context, boolean isFinish, int showType) {
        Logger.logDebug("NSActivityLifecycleCallbacks", "isNightState = " + TeensModeManager.INSTANCE.isNightRestricted() + "    show_type = " + showType);
        if (showType == 0) {
            if (TeensModeManager.INSTANCE.isTeensModeEnabled()) {
                return;
            }
        } else if (showType == 1) {
            if (TeensModeManager.INSTANCE.isNightRestricted()) {
                return;
            }
        }
        Intent can = new Intent(context, TeensModelVerActivity.class);
        can.putExtra(SHOW_TYPE, showType);
        context.startActivity(can);
        if (isFinish) {
            ((Activity) context).finish();
        }
        TeensModeManager.INSTANCE.setTeensModeFlag(true);
    }

    /**
     * Same checks as start, but adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can launch
     * it, as long as isFinish is false.
     */
    public static void startFlags(Context context, boolean isFinish, int showType) {
        Logger.logDebug("NSActivityLifecycleCallbacks", "isNightState = " + TeensModeManager.INSTANCE.isNightRestricted() + "    show_type = " + showType);
        if (showType == 0) {
            if (TeensModeManager.INSTANCE.isTeensModeEnabled()) {
                return;
            }
        } else if (showType == 1) {
            if (TeensModeManager.INSTANCE.isNightRestricted()) {
                return;
            }
        }
        Intent can = new Intent(context, TeensModelVerActivity.class);
        can.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        can.putExtra(SHOW_TYPE, showType);
        context.startActivity(can);
        if (isFinish) {
            ((Activity) context).finish();
        }
        TeensModeManager.INSTANCE.setTeensModeFlag(true);
    }

    @Override
    protected void setContentView() {
        // Gives the window a transparent decor background and sizes it to the full display width
        // and height in pixels before inflating the layout.
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_teens_model_ver);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRootLy = (LinearLayout) findViewById(R.id.ly_root);
        mVerCodeView = (VerificationCodeView) findViewById(R.id.ver_code_view);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvCloseApp = (TextView) findViewById(R.id.tv_close_app);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
        // Other show types keep whatever text the layout defines.
        if (mShowType == 0) {
            mTvContent.setText(getResources().getString(R.string.teenagers_content_one));
        } else if (mShowType == 1) {
            mTvContent.setText(getResources().getString(R.string.teenagers_content_two));
        }
        // Posted so it runs once the root has layout params. Width becomes 75% of the screen's
        // short side, e.g. 1080 px becomes 810 px, and the cast requires a RelativeLayout parent.
        mRootLy.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRootLy.getLayoutParams();
                params.width = (int) ((NineShowApplication.getScreenShortSide(TeensModelVerActivity.this)) * 0.75);
                mRootLy.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvCloseApp.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mVerCodeView.setOnCompleteListener(this);
    }

    @Override
    public void onClick(View view) {

        // Taps arriving inside the throttle window are ignored.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.tv_close_app) {
            // Closes this screen, then exits the whole app; any exception is sent to crash
            // reporting instead of propagating.
            try {
                if (!isFinishing()) {
                    finish();
                }
                NineShowApplication.getInstance().exitApp();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else if (id == R.id.tv_forget_password) {
            // With no logged-in user the reset screen is not opened and only the reinstall hint is
            // shown.
            if (NineShowApplication.currentUser == null) {
                ToastUtils.showToast(TeensModelVerActivity.this, "可通过卸载重装APP退出青少年模式");
                return;
            }
            mVerCodeView.setKeyboardDownActivity(TeensModelVerActivity.this);
            // Uses the three-argument start, so no show type is passed to the reset screen.
            TeenagersPassActivity.start(TeensModelVerActivity.this, false, 0);
        }
    }

    @Override
    public void onCompleteInput(String password) {
        // A wrong password clears the input and leaves the prompt up.
        if (!TextUtils.equals(password, TeensModeManager.INSTANCE.getTeensPassword())) {
            ToastUtils.showToast(this, "密码错误，请重新输入！");
            mVerCodeView.clearInput();
            return;
        }
        // Only type 1 restarts tracking: it resets the recorded start time, sets the children
        // statistics value to 0 and schedules the teen timer again.
        if (mShowType == 1) {
            if(NineShowApplication.getInstance().lifecycleCallbacks != null){
                NineShowApplication.getInstance().lifecycleCallbacks.setAppStartTime(System.currentTimeMillis());
            }
            AppConfig.getInstance().setChildrenStatistics(0L);
            TeensModeManager.INSTANCE.scheduleTeensTimer(TeensModelVerActivity.this);
        }
        mVerCodeView.setKeyboardDownActivity(TeensModelVerActivity.this);
        finish();
        // Zero animation resources, so the prompt disappears with no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows both press and release of the back key, so back cannot close the prompt.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVerCodeView.removeCallbacks(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mVerCodeView.showKeyboard();
        }
    };
}
