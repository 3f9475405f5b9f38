/*
 * Shows a non-cancelable dialog where the logged-in user binds a phone number using an SMS code
 * and a password. Tapping the send-code view goes through SendCodeClickListener and a captcha
 * before requestAuthCode asks for the SMS. A "200" reply starts CountDownTask, whose per-second
 * messages reach countDownHandler and lock the send-code view until the count reaches 1. The
 * submit button reads the three inputs and calls bindMobile, which checks them locally and posts a
 * signed request; on code 200 it updates the current user and dismisses the dialog. All views are
 * looked up in showBindDialog, so it must run before any listener or handler touches them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;
import com.ixvavel.sixninexiu.login.LoginInputValidator;
import com.ixvavel.sixninexiu.login.LoginRequest;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundDialogHelper {
    /**
     * Set in showBindDialog; the handler and the close and bind callbacks check it for null before
     * use.
     */
    private AlertDialog dialog;
    private ImageView closeButton;
    private Button submitButton;
    private TextView sendCodeView;
    /**
     * Package-private so SendCodeClickListener can read the phone number at tap time.
     */
    EditText phoneInput;
    private EditText authCodeInput;
    private EditText passwordInput;

    // 每秒发送一次倒计时消息，从60数到1
    class CountDownTask implements Runnable {
        @Override
        public void run() {
            // Runs on its own thread and sleeps before each send, so the first message (60)
            // arrives after one second and the last (1) after about sixty; an interrupt skips the
            // send and retries the same count instead of ending the loop.
            int countDownSeconds = 60;
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    // An arg2 of 0 marks a countdown tick; the handler ignores any other value.
                    message.arg2 = 0;
                    message.arg1 = countDownSeconds;
                    countDownHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                // The check comes after sending, so the message carrying 1 is still delivered and
                // lets the handler restore the view.
                if (countDownSeconds == 1) {
                    break;
                }
                countDownSeconds--;
            }
        }
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs this
     * helper, which must have one; handleMessage runs there, which lets ticks from the background
     * thread update views.
     */
    Handler countDownHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Ticks that arrive after the dialog is dismissed are dropped, so later ticks do not
            // touch views of a closed dialog.
            if (msg.arg2 == 0 && dialog != null && dialog.isShowing()) {
                int version = Build.VERSION.SDK_INT;
                sendCodeView.setEnabled(false);
                sendCodeView.setTextColor(NineShowApplication.appContext.getResources().getColor(R.color.TextColorGray));
                sendCodeView.setText("重新发送(" + msg.arg1 + ")");

                if (version < 16) {
                    sendCodeView.setBackgroundDrawable(NineShowApplication.appContext.getResources().getDrawable(R.drawable.count_down_vercation_shape));
                } else {
                    sendCodeView.setBackgroundDrawable(NineShowApplication.appContext.getResources().getDrawable(R.drawable.count_down_vercation_shape));
                }

                // At the last tick the view is re-enabled with its normal label, text colors and
                // background, so the user can ask for another code.
                if (msg.arg1 == 1) {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setText(NineShowApplication.appContext.getResources().getString(R.string.get_vercation));
                    sendCodeView.setTextColor(NineShowApplication.appContext.getResources().getColorStateList(R.color.get_vercation_code_font_selector));
                    if (version < 16) {
                        sendCodeView.setBackgroundDrawable(NineShowApplication.appContext.getResources().getDrawable(R.drawable.send_vercation_selector));
                    } else {
                        sendCodeView.setBackgroundDrawable(NineShowApplication.appContext.getResources().getDrawable(R.drawable.send_vercation_selector));
                    }
                }
            }
            super.handleMessage(msg);
        }

    };

    public void showBindDialog(Context context) {
        // bindMobile reads the current user's uid, so no dialog is built without a logged-in user.
        if (NineShowApplication.currentUser == null) {
            return;
        }
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // show() runs before setContentView so the inflated layout replaces the content that the
        // AlertDialog installs when it is first shown.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ns_onekeyregist_bangding_dialog, null);
        window.setContentView(view);
        // Clearing this flag lets the dialog's EditText fields bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        phoneInput = (EditText) view.findViewById(R.id.et_phoneNumber);
        authCodeInput = (EditText) view.findViewById(R.id.et_authcode);
        passwordInput = (EditText) view.findViewById(R.id.et_pwd);
        sendCodeView = (TextView) view.findViewById(R.id.get_vercation_code);
        closeButton = (ImageView) view.findViewById(R.id.iv_del_button);
        submitButton = (Button) view.findViewById(R.id.bt_regist_ok);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Passing this helper lets the listener read phoneInput and later call requestAuthCode.
        sendCodeView.setOnClickListener(new SendCodeClickListener(this, context));

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read untrimmed when the button is tapped; all checks happen in
                // bindMobile.
                String phoneNumber = phoneInput.getText().toString();
                String authCode = authCodeInput.getText().toString();
                String pwd = passwordInput.getText().toString();

                bindMobile(context, phoneNumber, pwd, authCode);
            }
        });
    }

    /**
     * captchaResult is passed to LoginRequest as the captcha token. Only a success body equal to
     * "200" shows the toast and starts a new countdown thread; any other body produces no
     * feedback.
     */
    final void requestAuthCode(String captchaResult, Context context, final String phone) {
        LoginRequest.sendAuthCode(captchaResult, LoginRequest.AuthCodeType.BINDING, phone, new LoginRequest.RequestCallback() {

            @Override
            public void success(Object bean) {
                String result = (String) bean;
                if (CommonUtils.isValidString(result) && "200".equals(result)) {
                    CommonUtils.showCustomToast("获取手机验证码成功");
                    new Thread(new CountDownTask()).start();
                }
            }

            @Override
            public void neterror(int code, String errorMsg) {
                // A network error with an empty message shows nothing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    CommonUtils.showCustomToast(errorMsg);
                }
            }

            @Override
            public void error(int errorCode) {
                LoginErrorHelper.showErrorToast(context, errorCode);
            }
        });
    }

    private void bindMobile(Context context, final String mobile, final String pwd, final String code) {

        // The SMS code must be exactly six characters; for example, "12345" stops here with a
        // toast and no request.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            CommonUtils.showCustomToast("短信验证码长度不正确");
            return;
        }

        // A result of 200 means mobile and pwd passed the length check; any other value is an
        // error code shown through LoginErrorHelper.
        int errorCode = LoginInputValidator.checkAccountLength(mobile, pwd);
        if (errorCode != 200) {
            LoginErrorHelper.showErrorToast(context, errorCode);
            return;
        }

        NSAsyncHttpClient AsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("uid", NineShowApplication.currentUser.getUid());
        params.put("pwd", pwd);
        AsyncHttpClient.postSigned("https://api.liveshow.example/user/bindingMobile", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A reply without "code" is ignored. A missing "message" throws JSONException,
                    // which is caught and leaves the dialog open with no toast.
                    if (jsonObject.has("code")) {
                        int state_code = jsonObject.optInt("code");
                        String message = jsonObject.getString("message");
                        if (state_code == 200) {
                            CommonUtils.showCustomToast(message);
                            // The local user copy is updated only after the server confirms with
                            // 200.
                            NineShowApplication.currentUser.setPhone(mobile);
                            NineShowApplication.currentUser.setPassword(pwd);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            CommonUtils.showCustomToast(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
