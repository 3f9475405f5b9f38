/*
 * Drives one code-entry screen through several teen-mode password flows, chosen by the show_type
 * extra: setting a password, changing it, resetting a forgotten one, and checking it to turn the
 * mode off, log out or log in. initDatas reads the extras and shows the first prompt. Each
 * completed entry reaches onCompleteInput, which picks a per-flow handler by mShowType. The
 * multi-step flows share mReturnType as a step counter and mFirstPass/mSecendPass for earlier
 * entries, and setFinish walks that counter back before closing. Results are stored through
 * TeensModeManager and announced with the "action_teenagers_state" or "action_teenagers_is_login"
 * broadcasts.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.login.ThirdPartyLoginDialog;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.VerificationCodeView;
import com.rg.ui.R;

public class TeenagersVerActivity extends BaseActivity implements VerificationCodeView.OnCompleteListener, View.OnClickListener {

    /**
     * Intent extra keys; LOGIN_TYPE and FROM_TYPE values are read back only when a correct
     * password is entered for show type 6.
     */
    private static final String SHOW_TYPE = "show_type";
    private static final String LOGIN_TYPE = "login_type";
    private static final String FROM_TYPE = "from_type";

    private TextView mTitle;
    private ImageView mLeftBtn;
    private View mLineShadow;
    private TextView mTvSetPassword;
    private TextView mTvContentPrompt;
    private VerificationCodeView mVerCodeView;
    private TextView mTvForgetPassword;

    /**
     * 显示方式 0设置密码 1修改密码 2忘记密码 3关闭青少年模式 4退出登录验证 其余为登录验证
     */
    private int mShowType;
    private int mLoginType;
    private int mFromType;
    /**
     * Step index inside the current multi-step flow: 0 is the first entry, 1 the second, 2 the
     * third (change flow only); it starts at the int default 0.
     */
    private int mReturnType;
    /**
     * In the set and reset flows this holds the first entry. In the change flow it holds the
     * current-password entry, and mSecendPass holds the new password while it waits for
     * confirmation.
     */
    private String mFirstPass;
    private String mSecendPass;

    /**
     * Puts only the show type in the intent, so initDatas reads login and from types as 0. With
     * isFinish true the context must be an Activity, or the cast throws ClassCastException.
     */
    public static void start(Context context, boolean isFinish, int showType) {
        Intent can = new Intent(context, TeenagersVerActivity.class);
        can.putExtra(SHOW_TYPE, showType);
        context.startActivity(can);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * Variant for login checks that also carries the login type and source type read by
     * setPasswordVer.
     */
    public static void start(Context context, boolean isFinish, int showType, int loginType, int fromType) {
        Intent can = new Intent(context, TeenagersVerActivity.class);
        can.putExtra(SHOW_TYPE, showType);
        can.putExtra(LOGIN_TYPE, loginType);
        can.putExtra(FROM_TYPE, fromType);
        context.startActivity(can);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(com.ixvavel.sixninexiu.R.layout.activity_teenagers_ver);
    }

    protected boolean setOnKeyDown() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (ImageView) findViewById(com.zr8169.live.R.id.left_btn);
        mLineShadow = (View) findViewById(com.ixvavel.sixninexiu.R.id.line_shadow);
        mTvSetPassword = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.tv_set_password);
        mTvContentPrompt = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.tv_content_prompt);
        mVerCodeView = (VerificationCodeView) findViewById(com.ixvavel.sixninexiu.R.id.ver_code_view);
        mTvForgetPassword = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.tv_forget_password);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Missing extras fall back to 0, so a launch without show_type opens the set-password
        // flow.
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
        mLoginType = getIntent().getIntExtra(LOGIN_TYPE, 0);
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        mLineShadow.setVisibility(View.VISIBLE);
        mTitle.setText("青少年模式");

        // Each branch sets the first-step title and prompt. The forget-password link is hidden
        // only for types 0 and 2, where no existing password is asked for, and any type above 4
        // gets the login-check wording.
        if (mShowType == 0) {
            mTvSetPassword.setText("设置密码");
            mTvContentPrompt.setText("启动青少年模式需要先设置密码");
            mTvForgetPassword.setVisibility(View.GONE);
        } else if (mShowType == 1) {
            mTvSetPassword.setText("修改密码");
            mTvContentPrompt.setText("请输入当前密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else if (mShowType == 2) {
            mTvSetPassword.setText("请输入新密码");
            mTvContentPrompt.setText("输入4位数密码");
            mTvForgetPassword.setVisibility(View.GONE);
        } else if (mShowType == 3) {
            mTvSetPassword.setText("输入密码");
            mTvContentPrompt.setText("请输入密码关闭青少年模式");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else if (mShowType == 4) {
            mTvSetPassword.setText("验证密码");
            mTvContentPrompt.setText("当前账号处于青少年模式下退出登录需要验证青少年模式独立密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else {
            mTvSetPassword.setText("验证密码");
            mTvContentPrompt.setText("当前账号处于青少年模式下，登录账号需要验证青少年模式独立密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        }
        // Opens the soft keyboard on the code view 400 ms after setup; onRestart posts the same
        // runnable again and onDestroy removes it.
        mVerCodeView.postDelayed(mRunnable, 400);
    }

    /**
     * Held in a field so the same instance can be passed to removeCallbacks in onDestroy.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mVerCodeView.showKeyboard();
        }
    };

    @Override
    protected void initEvents() {
        super.initEvents();
        mLeftBtn.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mVerCodeView.setOnCompleteListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title bar's left button follows the same back path as the hardware back key.
        if (id == com.zr8169.live.R.id.left_btn) {
            setFinish();
        } else if (id == com.ixvavel.sixninexiu.R.id.tv_forget_password) {
            // With no logged-in user the reset screen is not opened; the toast says reinstalling
            // the app is the way out of teen mode.
            if (NineShowApplication.currentUser == null) {
                ToastUtils.showToast(TeenagersVerActivity.this, "可通过卸载重装APP退出青少年模式");
                return;
            } else {
                // Hides the keyboard, then opens the reset screen with the current show type
                // passed along.
                mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
                TeenagersPassActivity.start(TeenagersVerActivity.this, false, 0, mShowType);
            }
        }
    }

    /**
     * 页面返回
     */
    private void setFinish() {
        // Mirrors the dispatch in onCompleteInput: types 0 to 2 may step back inside their flow,
        // and every other type simply closes.
        if (mShowType == 0) {
            setReturnType();
        } else if (mShowType == 1) {
            reviseReturnType();
        } else if (mShowType == 2) {
            forgetReturnType();
        } else {
            closeReturnType();
        }
    }

    @Override
    public void onCompleteInput(String password) {
        // Types 3 and above (close, logout and the login variants) all go to a single check
        // against the stored password.
        if (mShowType == 0) {
            setPasswordComplete(password);
        } else if (mShowType == 1) {
            revisePasswordComplete(password);
        } else if (mShowType == 2) {
            forgetPasswordComplete(password);
        } else {
            setPasswordVer(password);
        }
    }

    /**
     * 输入密码设置
     */
    private void setPassword() {
        // Refreshes the labels for the current step; any nonzero step is forced to 1 because this
        // flow has only two steps.
        if (mReturnType == 0) {
            mTvSetPassword.setText("设置密码");
            mTvContentPrompt.setText("启动青少年模式需要先设置密码");
        } else {
            mReturnType = 1;
            mTvSetPassword.setText("确认密码");
            mTvContentPrompt.setText("请再次输入密码");
        }
    }

    /**
     * Two steps: step 0 keeps the entry and moves to confirmation; step 1 compares with it.
     * Entering 1234 then 1234 turns the mode on; 1234 then 5678 shows the mismatch toast and
     * clears only the confirmation, staying on step 1.
     */
    private void setPasswordComplete(String password) {
        if (mReturnType == 0) {
            mFirstPass = password;
            mReturnType = 1;
            mVerCodeView.clearInput();
            setPassword();
        } else if (mReturnType == 1) {
            if (TextUtils.equals(mFirstPass, password)) {
                // The lifecycle callbacks object is null-checked; when present, its recorded start
                // time is reset to the moment the mode is turned on.
                if (NineShowApplication.getInstance().lifecycleCallbacks != null) {
                    NineShowApplication.getInstance().lifecycleCallbacks.setAppStartTime(System.currentTimeMillis());
                }
                TeensModeManager.INSTANCE.scheduleTeensTimer(TeenagersVerActivity.this);
                mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
                // The password and the switch are written before the state broadcast goes out.
                TeensModeManager.INSTANCE.setTeensPassword(password);
                TeensModeManager.INSTANCE.saveTeensModeSwitch(true);
                BroadcastManager.getInstance().sendBroadcast("action_teenagers_state");
                ToastUtils.showToast(this, "密码正确，已开启青少年模式");
                finish();
            } else {
                ToastUtils.showToast(this, "两次输入的密码不一致");
                mVerCodeView.clearInput();
            }
        }
    }

    /**
     * 修改密码
     */
    private void revisePassword() {
        // Step 0 asks for the current password and shows the forget link; step 1 asks for the new
        // one; any higher step is forced to 2 for confirmation.
        if (mReturnType == 0) {
            mTvSetPassword.setText("修改密码");
            mTvContentPrompt.setText("请输入当前密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else if (mReturnType == 1) {
            mTvSetPassword.setText("请输入新密码");
            mTvContentPrompt.setText("输入4位数密码");
            mTvForgetPassword.setVisibility(View.GONE);
        } else {
            mReturnType = 2;
            mTvSetPassword.setText("确认密码");
            mTvContentPrompt.setText("请再次输入密码");
            mTvForgetPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Three steps: 0 checks the entry against the stored password, 1 keeps the new password, 2
     * confirms it and saves. With 1111 stored, entering 1111, 2222, 2222 saves 2222. A wrong
     * current password stays on step 0, and a mismatched confirmation stays on step 2.
     */
    private void revisePasswordComplete(String password) {
        if (mReturnType == 0) {
            mFirstPass = password;
            mVerCodeView.clearInput();
            // The input is cleared before the check, so both outcomes begin the next entry empty.
            if (!TextUtils.equals(mFirstPass, TeensModeManager.INSTANCE.getTeensPassword())) {
                ToastUtils.showToast(this, "密码错误，请重新输入！");
                return;
            }
            mReturnType = 1;
            revisePassword();
        } else if (mReturnType == 1) {
            mSecendPass = password;
            mReturnType = 2;
            mVerCodeView.clearInput();
            revisePassword();
        } else if (mReturnType == 2) {
            if (TextUtils.equals(mSecendPass, password)) {
                mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
                ToastUtils.showToast(this, "密码修改成功");
                TeensModeManager.INSTANCE.setTeensPassword(password);
                finish();
            } else {
                ToastUtils.showToast(this, "两次输入的密码不一致");
                mVerCodeView.clearInput();
            }
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        if (mReturnType == 0) {
            mTvSetPassword.setText("请输入新密码");
            mTvContentPrompt.setText("输入4位数密码");
        } else {
            mReturnType = 1;
            mTvSetPassword.setText("确认密码");
            mTvContentPrompt.setText("请再次输入密码");
        }
    }

    /**
     * Same two steps as the set flow, but it never asks for the old password and only replaces the
     * stored password; the teen-mode switch is left unchanged.
     */
    private void forgetPasswordComplete(String password) {
        if (mReturnType == 0) {
            mFirstPass = password;
            mReturnType = 1;
            mVerCodeView.clearInput();
            forgetPassword();
        } else if (mReturnType == 1) {
            if (TextUtils.equals(mFirstPass, password)) {
                mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
                ToastUtils.showToast(this, "密码修改成功");
                TeensModeManager.INSTANCE.setTeensPassword(password);
                finish();
            } else {
                ToastUtils.showToast(this, "两次输入的密码不一致");
                mVerCodeView.clearInput();
            }
        }
    }

    /**
     * 输入密码返回事件
     */
    private void setReturnType() {
        // On the first step back closes the screen; on the confirmation step it returns to the
        // first entry, which the next completed input overwrites.
        if (mReturnType == 0) {
            mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
            finish();
        } else {
            mReturnType = 0;
            mVerCodeView.clearInput();
            setPassword();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //在这里做keyCode拦截
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return true;
        }
        return false;
    }

    /**
     * 修改密码页面返回事件
     */
    private void reviseReturnType() {
        // Step 0 leaves the screen, step 1 returns to the current-password prompt, and step 2
        // returns to entering the new password.
        if (mReturnType == 0) {
            finish();
            mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
        } else if (mReturnType == 1) {
            mReturnType = 0;
            mVerCodeView.clearInput();
            revisePassword();
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else {
            mReturnType = 1;
            mVerCodeView.clearInput();
            revisePassword();
            mTvForgetPassword.setVisibility(View.GONE);
        }
    }

    /**
     * 忘记密码页面返回事件
     */
    private void forgetReturnType() {
        // On the first step back closes the screen; on the confirmation step it returns to
        // entering the new password.
        if (mReturnType == 0) {
            mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
            finish();
        } else {
            mReturnType = 0;
            mVerCodeView.clearInput();
            forgetPassword();
        }
    }

    /**
     * 用户输入完密码返回数据
     *
     * @param password
     */
    private void setPasswordVer(String password) {
        // Every verification type first requires the stored password; a mismatch clears the input
        // and keeps the screen open.
        if (!TextUtils.equals(password, TeensModeManager.INSTANCE.getTeensPassword())) {
            ToastUtils.showToast(this, "密码错误，请重新输入！");
            mVerCodeView.clearInput();
            return;
        }
        // Type 3 turns the mode off: it cancels the teen timer, clears the switch and broadcasts
        // the state change.
        if (mShowType == 3) {
            TeensModeManager.INSTANCE.cancelTeensTimer(TeenagersVerActivity.this);
            TeensModeManager.INSTANCE.saveTeensModeSwitch(false);
            BroadcastManager.getInstance().sendBroadcast("action_teenagers_state");
            ToastUtils.showToast(this, "密码正确，已关闭青少年模式");
        } else if (mShowType == 4) {
            // Types 4, 5 and 7 send the same login broadcast with only showType, so receivers tell
            // them apart by that value.
            Bundle bundle = new Bundle();
            bundle.putInt("showType", mShowType);
            BroadcastManager.getInstance().sendBroadcast("action_teenagers_is_login", BroadcastDispatcher.DEFAULT_TYPE, bundle);
        } else if (mShowType == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("showType", mShowType);
            BroadcastManager.getInstance().sendBroadcast("action_teenagers_is_login", BroadcastDispatcher.DEFAULT_TYPE, bundle);
        } else if (mShowType == 6) {
            // For type 6 opened with source type 3, third-party login runs straight away on the
            // activity held by CommonUtils. Otherwise the broadcast also carries the login and
            // source types.
            if (mFromType == 3) {
                new ThirdPartyLoginDialog(CommonUtils.getInstance().getActivity()).loginByType(CommonUtils.getInstance().getActivity(), mLoginType);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("showType", mShowType);
                bundle.putInt("loginType", mLoginType);
                bundle.putInt("fromType", mFromType);
                BroadcastManager.getInstance().sendBroadcast("action_teenagers_is_login", BroadcastDispatcher.DEFAULT_TYPE, bundle);
            }
        } else if (mShowType == 7) {
            Bundle bundle = new Bundle();
            bundle.putInt("showType", mShowType);
            BroadcastManager.getInstance().sendBroadcast("action_teenagers_is_login", BroadcastDispatcher.DEFAULT_TYPE, bundle);
        }
        // Reached after any correct password, so a type with no branch above just hides the
        // keyboard and closes.
        mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
        finish();
    }


    /**
     * 其余显示方式的页面返回事件
     */
    private void closeReturnType() {
        // Used for every type from 3 up: back closes the screen without checking anything.
        mVerCodeView.setKeyboardDownActivity(TeenagersVerActivity.this);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-shows the keyboard when the screen comes back to the front, for example after the
        // reset screen closes.
        mVerCodeView.postDelayed(mRunnable, 400);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVerCodeView.removeCallbacks(mRunnable);
    }
}
