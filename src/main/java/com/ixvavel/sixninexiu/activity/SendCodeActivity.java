/*
 * Runs the account-cancellation screen: it gets an SMS code for a phone number, then submits the
 * phone and code to ask for the account to be closed. initViews decides where the phone comes
 * from. If the signed-in user has a stored number, the input row is hidden and a code is sent at
 * once; otherwise the number is typed. sendCode checks the number and posts it to the send-message
 * endpoint; a 200 reply starts the shared countdown that keeps the send button disabled for 60
 * seconds. logout posts phone and code to the apply endpoint; a 200 reply opens the success
 * screen, clears the session and closes this one.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginErrorHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeActivity extends BaseActivity implements View.OnClickListener{
    private View mLlInputPhone;
    private TextView mTvNumber;
    private EditText mEtPhone;
    private EditText mEtCode;
    private Button mBtnSendCode;
    private ImageView mIvClear;

    /**
     * Shared by every successful send: 60000 ms in all with a 1000 ms tick, so the label shows
     * whole seconds left by integer division (41500 ms left shows 41). Clicking is not disabled
     * here; sendCode does that after start, and onFinish undoes it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnSendCode.setText("重新发送("+(millisUntilFinished/1000)+")");
            mBtnSendCode.setBackgroundResource(R.drawable.button_shape_grey);
        }

        @Override
        public void onFinish() {
            mBtnSendCode.setClickable(true);
            mBtnSendCode.setBackgroundResource(R.drawable.button_shape);
            mBtnSendCode.setText(R.string.get_vercation);
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_send_code);
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(com.rg.ui.R.id.title)).setText("注销账号");
        mBtnSendCode = findViewById(R.id.btn_send_code);
        mBtnSendCode.setOnClickListener(this);

        mLlInputPhone = findViewById(R.id.ll_input_phone);
        mTvNumber = findViewById(R.id.tv_num);
        mEtPhone = findViewById(R.id.et_phoneNumber);
        mEtCode = findViewById(R.id.et_code);
        mIvClear = findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);

        // A stored phone is also copied into mEtPhone, so onClick, which always reads that field,
        // sends and submits this number even though its row is hidden.
        if (!TextUtils.isEmpty(NineShowApplication.currentUser.getPhone())){
            mLlInputPhone.setVisibility(View.GONE);
            mEtPhone.setText(NineShowApplication.currentUser.getPhone());
            sendCode(NineShowApplication.currentUser.getPhone());
            // The mask keeps characters 0-2 and 9-10, which for an 11-digit number are the first
            // three and last two: 13812345678 shows as 138******78.
            mTvNumber.setText("已发送短信验证码至"+NineShowApplication.currentUser.getPhone().substring(0,3)+"******"+NineShowApplication.currentUser.getPhone().substring(9,11));
        }else {
            mTvNumber.setVisibility(View.GONE);
        }

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the field rather than charSequence; the clear icon shows only while the
                // field holds text.
                if (!TextUtils.isEmpty(mEtPhone.getText())){
                    mIvClear.setVisibility(View.VISIBLE);
                }else {
                    mIvClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, whichever view was tapped.
        String phone = mEtPhone.getText().toString();
        String icode = mEtCode.getText().toString();
        switch (view.getId()){
            case R.id.btn_send_code:
                sendCode(phone);
                break;
            case R.id.btn_start_logout:
                logout(phone, icode);
                break;
            case R.id.iv_clear:
                mEtPhone.setText("");
                break;
        }
    }

    private void sendCode(String phone){
        // A repeat tap is dropped before any check or request when CommonUtils reports it as
        // throttled.
        if(CommonUtils.isTapThrottled600())return;
        // The number must be a valid string, exactly 11 characters after trimming, and pass
        // CommonUtils' phone check; the untrimmed value is what gets sent.
        if (CommonUtils.isValidString(phone) && phone.trim().length() == 11 && CommonUtils.isValidPhoneNumber(phone)) {

            NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
            //url不進行轉碼
            client.setURLEncodingEnabled(false);
            NSRequestParams params = new NSRequestParams();

            params.put("mobile", phone);

            client.postSigned(IxvaVelApiUrls.AccountClearSendMessageUrl, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // Transport or HTTP failures only show a toast chosen from the status
                            // code; the send button stays clickable.
                            LoginErrorHelper.showErrorToast(SendCodeActivity.this, statusCode);
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Gson gives null for an empty body, which falls to the generic
                            // failure toast below; a non-200 code shows the server's own message
                            // instead.
                            BaseResultInfo baseBean = new Gson().fromJson(responseString, BaseResultInfo.class);
                            if (baseBean != null && baseBean.getCode() == 200) {
                                CommonUtils.showCustomToast("获取手机验证码成功！");
                                //倒计时
                                countDownTimer.start();
                                // Disabled only after the timer starts and re-enabled only by
                                // onFinish, so a failed send never locks the button.
                                mBtnSendCode.setClickable(false);
                            }else if (baseBean != null){
                                CommonUtils.showCustomToast(baseBean.getMessage());
                            }else {
                                CommonUtils.showCustomToast("获取手机验证码失败！");
                            }
                        }
                    });

        } else {
            CommonUtils.showCustomToast("手机号码输入错误,请核对后重新输入");
        }
    }

    /**
     * Unlike sendCode, nothing is validated or throttled here; phone and code go exactly as typed,
     * and the server's reply decides the outcome.
     */
    private void logout(String phone, String icode){
        Log.e("testuser", "logout: " + icode);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        //url不進行轉碼
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();

        params.put("mobile", phone);
        params.put("icode", icode);
        client.postSigned(IxvaVelApiUrls.AccountClearApplyUrl, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LoginErrorHelper.showErrorToast(SendCodeActivity.this, statusCode);
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // code and message come from opt getters, so a missing field gives 0
                            // or an empty string and lands in the toast branch; only a body that
                            // is not a JSON object throws, and that is just printed.
                            JSONObject jo = new JSONObject(responseString);
                            int code = jo.optInt("code");
                            String message = jo.optString("message");
                            if (code == 200) {
                                // The success screen is started first, then the session is cleared
                                // and this activity finished.
                                Intent intent = new Intent(SendCodeActivity.this, LogoutRequestSuccessActivity.class);
                                startActivity(intent);
                                CommonUtils.clearUserSession();
                                SendCodeActivity.this.finish();
                            } else {
                                CommonUtils.showCustomToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Opens SettingActivity on top without finishing this screen.
     */
    public void quit(View view){
        startActivity(new Intent(this,SettingActivity.class));
    }
}
