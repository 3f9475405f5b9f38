/*
 * Lets a user who signed in with one-key login set a password, split between this view and
 * ConfirmPasswordPresenter. The activity finds the views and attaches listeners. On confirm the
 * presenter receives both entered strings, and it reports back through the ConfirmPasswordView
 * methods for loading state, toasts and success. Two eye icons switch each field between hidden
 * and visible input. Every text change restyles the confirm button according to whether both
 * trimmed entries are 6 to 20 characters long. Success, skip and back all set result code 20 with
 * an empty intent, and only successFinish also marks the current user as having edited the
 * password.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginInputValidator;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;
import com.ixvavel.sixninexiu.mstructure.base.BaseStructureActivity;
import com.ixvavel.sixninexiu.setpassword.confirm.ConfirmPasswordPresenter;
import com.ixvavel.sixninexiu.setpassword.confirm.view.ConfirmPasswordView;

/**
 * 一键登录后设置密码界面
 */

public class OneKeyConfirmPasswordActivity extends BaseStructureActivity<ConfirmPasswordPresenter> implements ConfirmPasswordView, TextWatcher, View.OnClickListener {

    /**
     * False while the password field hides its characters; flipped on each tap of iv_password, and
     * mIsShowConfirm does the same for the confirm field.
     */
    private boolean mIsShowPass = false;
    private boolean mIsShowConfirm = false;
    /**
     * Input type for hidden entry; PASSWORD_MINGWEN below is used when the characters are shown.
     */
    private static final int PASSWORD_MIWEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int PASSWORD_MINGWEN = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    TextView tvPass;
    EditText etPassword;
    EditText etConfirm;
    ImageView ivPassword;
    ImageView ivConfirm;
    Button btnConfirm;
    private Dialog mDialog;

    @Override
    protected int getContentId() {
        return R.layout.activity_onekey_setting_password;
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initPresenter() {
        // The presenter is given this activity as its view, so its loading, toast and success
        // callbacks come back to the methods below.
        mPresenter = new ConfirmPasswordPresenter(this);
    }

    @Override
    protected void initViews() {
        tvPass = (TextView) findViewById(R.id.tv_pass);
        ivPassword = (ImageView) findViewById(R.id.iv_password);
        ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirm = (EditText) findViewById(R.id.et_confirm);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void bindListener() {
        tvPass.setOnClickListener(this);
        ivPassword.setOnClickListener(this);
        ivConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // One watcher on both fields, so editing either one rechecks the lengths of both.
        etConfirm.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
    }

    @Override
    public void successFinish() {
        if (NineShowApplication.currentUser != null)
            NineShowApplication.currentUser.setEditedPwd(true);
        // The same code 20 is used for skip and back, so the caller cannot tell success from skip
        // by the result code alone.
        setResult(20,new Intent());
        finish();
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            // The loading dialog is created once on first use and reused by later calls.
            if (mDialog == null) {
                mDialog = CommonUtils.createLoadingDialog(this, "处理中...", true);
            }
            mDialog.show();
        } else {
            // Hiding when the dialog was never created or is already closed does nothing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(String msg, String account) {
        // The presenter calls this after checkPasswordLength failed, so the same check picks the
        // error toast.
        LoginErrorHelper.showErrorToast(this, LoginInputValidator.checkPasswordLength(msg, account));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_confirm:
                if (mIsShowConfirm) {
                    etConfirm.setInputType(PASSWORD_MIWEN);
                    ivConfirm.setImageResource(R.drawable.pic_password_hint);
                } else {
                    etConfirm.setInputType(PASSWORD_MINGWEN);
                    ivConfirm.setImageResource(R.drawable.pic_password_show);
                }
                // After the input type changes, the cursor is put back at the end of the existing
                // text.
                etConfirm.setSelection(etConfirm.length());
                // The flag is flipped after the switch, so it records the state just applied; the
                // first tap shows the characters and the second hides them.
                mIsShowConfirm = !mIsShowConfirm;
                break;
            case R.id.iv_password:
                if (mIsShowPass) {
                    etPassword.setInputType(PASSWORD_MIWEN);
                    ivPassword.setImageResource(R.drawable.pic_password_hint);
                } else {
                    etPassword.setInputType(PASSWORD_MINGWEN);
                    ivPassword.setImageResource(R.drawable.pic_password_show);
                }
                etPassword.setSelection(etPassword.length());
                mIsShowPass = !mIsShowPass;
                break;
            case R.id.tv_pass:
            case R.id.btn_confirm:
                // Both ids share one case and are told apart again here: tv_pass skips setting a
                // password, and btn_confirm submits.
                if (view.getId() == R.id.tv_pass) {
                    setResult(20,new Intent());
                    finish();
                }else if (view.getId() == R.id.btn_confirm) {
                    // Validation is left to the presenter; the button's look from
                    // checkFormatPassword does not stop a tap with short or unmatched entries.
                    mPresenter.setPassword(etPassword.getText().toString(), etConfirm.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, so it is in place when the activity finishes.
        setResult(20,new Intent());
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        checkFormatPassword();
    }

    private void checkFormatPassword() {
        // Returns quietly if the views have not been found yet or hold no text.
        if (etPassword == null || etConfirm == null || etPassword.getText() == null || etConfirm.getText() == null)
            return;
        String strPass = etPassword.getText().toString().trim();
        String strConfirm = etConfirm.getText().toString().trim();
        // Lengths are measured after trim: "abc12" with "abcdef" gives the unconfirmed look
        // because 5 is below 6, and " abc123 " counts as 6. Matching the two entries is not
        // checked here.
        if (strPass.length() >= 6 && strPass.length() <= 20 && strConfirm.length() >= 6 && strConfirm.length() <= 20) {
            btnConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_confirm_password));
        } else {
            btnConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_unconfirm_password));
        }
    }
}
