/*
 * Runs phone-number sign-up: the user types a number, passes a YiDun check, receives an SMS code,
 * then submits the number, password and code. onCreate wires views, listeners and title in that
 * order. The get-code click validates the number and hands the verifier token to getVercation. On
 * success, getVercation starts a Times thread whose per-second messages drive the countdown on the
 * get-code button through handler. Two text watchers share the isMobileFormatRight and
 * isVercationCodeFormatRight flags, so submit is enabled only when both inputs have the right
 * length. Submit goes through register, which validates with checkRegister, calls
 * LoginRequest.register and finishes with result code 20.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.YiDunVerifier;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import java.util.Map;

@SuppressLint("NewApi")
public class MobileRegisterActivity extends BaseActivity implements View.OnClickListener{
    /** 获取验证码按钮  **/
    private TextView get_vercation;

    /** 左按钮  **/
    private ImageButton left_backBtn;

    /** 右按钮  **/
    private ImageButton right_backBtn;

    /** 标题栏*/
    private TextView title;

    /**
     * Phone number captured on the last get-code click; register sends this value, not the field's
     * current text, and it stays null until that click happens.
     */
    private String phoneNum;

    /** 输入的手机账号、验证码和密码 **/
    private EditText mRegAccount_et, mReVercation_et, mRegPassword_et;

    /** 注册按钮  **/
    private TextView mRegSubmit_btn ;

    /** 等待框 **/
    private Dialog mDialog ;

    /** 用户名和图像 **/
    private Map<String,String> userNameAndUrl;

    /**
     * Compared as a string against the result passed to sendAuthCode's success callback; a code of
     * "200" counts as a sent SMS.
     */
    public static final String SUCCESS_CODE = "200";

    /**
     * Set from the "isfromLogin" intent extra; when true, a successful registration also opens
     * MainTabActivity before finishing.
     */
    private boolean isFromLogin = false ;

    /**
     * Written only by the two text watchers in setListener; each watcher enables submit only when
     * its own check passes and the other flag is already true.
     */
    private boolean isMobileFormatRight = false ;
    private boolean isVercationCodeFormatRight = false ;

    /**
     * 获取验证码
     * @param accessToken
     * @param uname
     */
    private void getVercation(String accessToken , final String uname) {
        // The dialog stays up until one of the three callbacks dismisses it, so every branch below
        // starts with dismissProgressDialog.
        showProgressDialog();
        LoginRequest.sendAuthCode(accessToken , LoginRequest.AuthCodeType.REGISTER, uname, new LoginRequest.RequestCallback() {

            @Override
            public void success(Object result) {
                dismissProgressDialog();
                String code = (String) result;
                // Any other success result dismisses the dialog silently, with no toast and no
                // countdown.
                if (CommonUtils.isValidString(code)&&SUCCESS_CODE.equals(code)) {
                    CommonUtils.showCustomToast("获取手机验证码成功！");
                    // A fresh countdown thread is started; its first message arrives after one
                    // second and disables the button.
                    new Thread(new Times()).start();
                }
            }
            @Override
            public void error(int code) {
                dismissProgressDialog();
                LoginErrorHelper.showErrorToast(MobileRegisterActivity.this, code);
            }

            @Override
            public void neterror(int code, String vo) {
                dismissProgressDialog();
                // An empty server message shows nothing, so the user only sees the dialog close.
                if (TextUtils.isEmpty(vo)) return;
                CommonUtils.showCustomToast( vo);
            }
        });
    }

    /**
     * 注册
     *
     * @param username  账号
     * @param password  密码
     * @param icode 验证码
     */
    private void register(final String username, final String password,final String icode) {
        // checkRegister has no side effects, so calling it a second time yields the same error
        // code for the toast.
        if(checkRegister(username, password, icode)!=200){
            LoginErrorHelper.showErrorToast(this, checkRegister(username, password,icode));
            return;
        }
        Logger.logInfo("username"+username);
        showProgressDialog();
        LoginRequest.register(username, password, icode, new LoginRequest.RequestCallback() {

            @Override
            public void success(Object result) {
                dismissProgressDialog();
                // Marks the one-key-register state in the application before the user data is
                // stored.
                NineShowApplication.setOnkeyRegistChangePwd(true);
                UserBase vo = (UserBase) result;
                ToastUtils.showToast(MobileRegisterActivity.this, "手机注册成功");
                saveUsernameAndHeadUrl(vo);
                if (isFromLogin) {
                    Intent intent = new Intent(MobileRegisterActivity.this, MainTabActivity.class);
                    startActivity(intent);
                }
                Intent mIntent = new Intent();
                // Result code 20 tells the calling activity that registration succeeded; the
                // intent carries no extras.
                setResult(20, mIntent);
                CommonUtils.finishWithAnimation(MobileRegisterActivity.this);
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                LoginErrorHelper.showErrorToast(MobileRegisterActivity.this, code);
            }

            @Override
            public void neterror(int code, String vo) {
                dismissProgressDialog();
                if (TextUtils.isEmpty(vo)) return;

                CommonUtils.showCustomToast(vo);
            }
        });
    }

    private void saveUsernameAndHeadUrl(UserBase vo) {
        // With no stored accounts the new user is saved once. Otherwise it is saved once per
        // stored name that differs from it. For example, stored names {a, b} and new user a give
        // one call, while a map holding only a gives none.
        if (userNameAndUrl == null || userNameAndUrl.isEmpty()) {
            NineShowApplication.setUsernameUrl(vo.getUsername(), vo.getAvatarUrl120());
        } else {
            for (String username : userNameAndUrl.keySet()) {
                if (vo.getUsername() != null && !vo.getUsername().equals(username)){
                    NineShowApplication.setUsernameUrl(vo.getUsername(), vo.getAvatarUrl120());
                }
            }
        }
    }

    /**
     * Returns 200 when the input passes, otherwise a code for LoginErrorHelper. Checks run in this
     * order: any empty field gives 4110, a username length outside 4..16 gives 4126, a password
     * length outside 4..16 gives 4127, and a code whose length is not 6 gives 4131. For example,
     * username "13800000000", password "abc" and code "123456" return 4127.
     */
    public int checkRegister(String username, String password,String icode) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(icode)) {
            return 4110;
        }

        if (username.length() < 4 ||  username.length() > 16) {
            return 4126;
        }

        if (password.length() < 4 ||  password.length() > 16) {
            return 4127;
        }

        if (icode.length() != 6) {
            return 4131;
        }

        try {
            if(!CommonUtils.isValidString(icode)){
                Integer.parseInt(username.substring(0, 1));
                return 4126;
            }

        } catch (Exception e) {

        }
        return 200;
    }


    /**
     * Created in a field initializer, so it binds to the thread that builds the activity (the main
     * looper) and can touch views. Times posts to it from a background thread.
     */
    Handler handler = new Handler(){
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Every message sent by Times has arg2 set to 0, so each one takes this branch.
            if(msg.arg2 == 0){
                get_vercation.setEnabled(false);
                get_vercation.setTextColor(getResources().getColor(R.color.TextColorGray));
                // setBackground only exists from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < 16){
                    get_vercation.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_down_vercation_shape));
                }else{
                    get_vercation.setBackground(getResources().getDrawable(R.drawable.count_down_vercation_shape));
                }
                get_vercation.setText("重新发送("+msg.arg1+")");
                // The last tick (arg1 == 1) overwrites the countdown text at once, so "重新发送(1)" is
                // never visible and the button is clickable again.
                if(msg.arg1 == 1){
                    get_vercation.setEnabled(true);
                    get_vercation.setText(getResources().getString(R.string.get_vercation));
                    get_vercation.setTextColor(getResources().getColorStateList(R.color.get_vercation_code_font_selector));
                    if(Build.VERSION.SDK_INT < 16){
                        get_vercation.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_vercation_selector));
                    }else{
                        get_vercation.setBackground(getResources().getDrawable(R.drawable.send_vercation_selector));
                    }

                }
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sends 60, 59 … 1 to handler, one per second, then ends.
     */
    class Times implements Runnable{
        int index = 60;
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.arg2 = 0;
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted sleep skips the decrement, so the same index is sent again on
                    // the next pass.
                    continue;
                }
                // The break comes after the send, so the value 1 is delivered before the loop
                // exits.
                if(index == 1){
                    break;
                }
                index--;
            }
        }

    }

    protected void findViewById() {
        // Must run after setContentView, because every lookup below depends on the inflated
        // layout.
        isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
        title = (TextView) findViewById(com.rg.ui.R.id.title);
        title.setText("注册");
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        CircularImageView mCrop = (CircularImageView)findViewById(R.id.imageButton_personal_icon);
        mCrop.setImageResource(R.drawable.icon_default_avatar);
        userNameAndUrl = NineShowApplication.getUsernameUrls();
        // The left button is hidden and disabled; closing goes through the right button instead.
        left_backBtn = (ImageButton) findViewById(com.zr8169.live.R.id.left_btn);
        left_backBtn.setVisibility(View.GONE);
        left_backBtn.setEnabled(false);
        right_backBtn = (ImageButton)findViewById(R.id.right_btn);
        right_backBtn.setVisibility(View.VISIBLE);
        right_backBtn.setImageResource(R.drawable.login_exit);
        right_backBtn.setOnClickListener(this);
        // 手机号，验证码，密码
        mRegAccount_et = (EditText) findViewById(R.id.login_account);
        mReVercation_et = (EditText) findViewById(R.id.ed_anthcode);
        mRegPassword_et = (EditText) findViewById(R.id.login_password);
        get_vercation = (TextView)findViewById(R.id.get_vercation_code);
        mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);

        // Submit starts disabled; only the text watchers in setListener can enable it.
        mRegSubmit_btn.setEnabled(false);
    }



    @Override
    protected String getActStatisticsTag() {
        // Returns "MobileRegisterActivity" as the statistics tag.
        return MobileRegisterActivity.class.getSimpleName();
    }


    protected void initData() {
        setTitle(getString(R.string.reg_title));

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The number is trimmed before the checks. A length other than 11 stops here with a
            // toast before any verifier or network call.
            case R.id.get_vercation_code:
                String uname = mRegAccount_et.getText().toString().trim();
                phoneNum = uname;
                if (!CommonUtils.isValidString(uname) || uname.trim().length() != 11
                        || !CommonUtils.isValidPhoneNumber(uname)) {
                    CommonUtils.showCustomToast("手机号码输入错误,请核对后重新输入");
                    return;
                }

                YiDunVerifier verifier = new YiDunVerifier();
                // The verifier token becomes the access token for sendAuthCode. On an error or a
                // cancel nothing happens, so no code is requested.
                verifier.startVerify(MobileRegisterActivity.this, new YiDunVerifier.YiDunCallback() {
                    @Override
                    public void onYiDunValidate(String validate, String token, String message) {
                        getVercation(token, phoneNum);
                    }

                    @Override
                    public void onYiDunError(String err) {

                    }

                    @Override
                    public void onYiDunCancel() {

                    }
                });


                break;

            case R.id.register_regist_btn:
                final String password = mRegPassword_et.getText().toString().trim();
                final String icode = mReVercation_et.getText().toString().trim();

                // This repeats checkRegister's length rule so the user sees a specific code-length
                // toast instead of error 4131.
                if (TextUtils.isEmpty(icode) || icode.length() != 6) {
                    CommonUtils.showCustomToast("您输入的验证码长度不正确");
                    return ;
                }
                register(phoneNum, password, icode);
                break;

            case R.id.right_btn:
                CommonUtils.finishWithAnimation(this);
                break;

            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setListener uses the views that findViewById assigns, so it must not run
        // first.
        findViewById();
        setListener();
        initData();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.mobile_register_layout);
    }


    protected void setListener() {
        // resetView runs before the click listener is attached to the submit button.
        CommonUtils.resetView(mRegSubmit_btn);
        mRegSubmit_btn.setOnClickListener(this);
        get_vercation.setOnClickListener(this);
        // Fires on every edit. An 11-character trimmed number sets the flag, and a number of any
        // other length disables submit at once.
        mRegAccount_et.addTextChangedListener(new  TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // 如果号码输入有11位 则设置同意按钮为可用
                if (mRegAccount_et.getText().toString().trim().length() == 11) {
                    // 设置按钮为可用的背景色图片
                    isMobileFormatRight = true ;
                    if(isVercationCodeFormatRight ){//只有手机号、验证码同时都正确，才能跳转
                        mRegSubmit_btn.setEnabled(true);
                        mRegSubmit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_login_btn_selector));
                    }
                } else {
                    // 设置按钮为不可用的背景色图片
                    mRegSubmit_btn.setEnabled(false);
                    isMobileFormatRight = false ;
                    mRegSubmit_btn.setBackgroundResource(R.drawable.mobile_btn_enabled);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mReVercation_et.addTextChangedListener(new  TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {// 如果验证码输入有6位 则设置同意按钮为可用
                // Mirrors the phone watcher, with a required trimmed code length of 6.
                if (mReVercation_et.getText().toString().trim().length() == 6 ) {
                    isVercationCodeFormatRight = true ;
                    if(isMobileFormatRight ){//只有手机号、验证码同时都正确，才能跳转
                        mRegSubmit_btn.setEnabled(true);
                        mRegSubmit_btn.setBackgroundResource(R.drawable.login_login_btn_selector);
                    }
                } else {
                    mRegSubmit_btn.setEnabled(false);
                    isVercationCodeFormatRight = false ;
                    mRegSubmit_btn.setBackgroundResource(R.drawable.mobile_btn_enabled);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** 显示等待dialog */
    public void showProgressDialog() {
        // The dialog is built lazily on first use and reused by later calls.
        if (mDialog == null) {
            mDialog = CommonUtils.createLoadingDialog(MobileRegisterActivity.this, getResources().getString(R.string.reg_registoring), false);
        }

        mDialog.show();
    }

    public void dismissProgressDialog() {
        // Skips the dismiss when no dialog was ever created or it is already hidden, so a callback
        // can call this safely in any state.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
