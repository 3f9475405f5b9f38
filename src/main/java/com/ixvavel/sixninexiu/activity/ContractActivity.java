/*
 * Runs a real-name verification screen where the user enters a name and ID number and ticks the
 * agreement box. The commit button posts these, with the stored phone, to fetch a verification
 * URL, which is opened in the Alipay app through its alipays scheme, or a download page is offered
 * when no app handles that scheme. Two flags link the steps: a fetched URL sets isCheckTemp,
 * pausing sets isCheck, and the next onResume with both set starts polling the status, whose
 * result reaches the handler that sets result 200 or 400 and finishes. Each resume also refreshes
 * the shared current user, and a user without a phone is sent to registration first.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.pay.PayVerifyHelper;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转阿里支付完成实名认证
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnCommit;
    private View mobile_num_reset;
    private View psw_reset;
    private View deal_select_bg;
    private View deal_select_ico;
    private TextView title;
    private EditText et_realName, et_IDNumber;
    /**
     * isCheck stays null until onCreate sets it false, and after that only onPause changes it, to
     * true. isCheckTemp is raised only when a verification URL is fetched, and is lowered by the
     * onResume that starts polling.
     */
    private Boolean isCheck, isCheckTemp = false;
    /**
     * Set when onCreate sends a user without a phone to registration, so onRestart can close this
     * screen if they come back still unbound.
     */
    public Boolean isRegister = false;

    /**
     * Loading dialog created by each checkStatus call and dismissed by whichever status callback
     * ends the check.
     */
    private Dialog mDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contract_edit);
    }

    private void findViewsById() {
        title = (TextView) findViewById(com.rg.ui.R.id.title);
        title.setText("实名认证");
        btnCommit = (TextView) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        CommonUtils.resetView(btnCommit);
        et_IDNumber = (EditText) findViewById(R.id.et_id_number);
        et_realName = (EditText) findViewById(R.id.et_real_name);
        findViewById(R.id.regist_protocol_tv).setOnClickListener(this);
        deal_select_bg = findViewById(R.id.deal_select_bg);
        deal_select_ico = findViewById(R.id.deal_select_ico);
        deal_select_ico.setOnClickListener(this);
        deal_select_bg.setOnClickListener(this);
        mobile_num_reset = findViewById(R.id.mobile_num_reset);
        psw_reset = findViewById(R.id.psw_reset);
        // Both clear buttons start hidden; the watchers below show each one only while its field
        // has text.
        mobile_num_reset.setVisibility(View.GONE);
        psw_reset.setVisibility(View.GONE);
        mobile_num_reset.setOnClickListener(this);
        psw_reset.setOnClickListener(this);
        // Typing one character in the name field makes mobile_num_reset visible, and deleting it
        // hides the button again; the ID watcher does the same for psw_reset.
        et_realName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_realName.getText().toString())) {
                    mobile_num_reset.setVisibility(View.VISIBLE);
                } else {
                    mobile_num_reset.setVisibility(View.GONE);
                }
            }
        });
        et_IDNumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_IDNumber.getText().toString())) {
                    psw_reset.setVisibility(View.VISIBLE);
                } else {
                    psw_reset.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取跳转url
     */
    private void getVerifyUrl() {
        // An empty field stops the request with a toast before any network work is done.
        if (TextUtils.isEmpty(et_IDNumber.getText().toString()) || TextUtils.isEmpty(et_IDNumber.getText().toString()) || TextUtils.isEmpty(et_realName.getText().toString())) {
            ToastUtils.showToast(ContractActivity.this, "请完善资料!");
            return;
        }
        // The agreement counts as accepted only while the tick icon is visible, and both the icon
        // and its background toggle it in onClick.
        if (deal_select_ico.getVisibility() == View.INVISIBLE) {
            ToastUtils.showToast(this, "请先同意《示例直播用户协议》");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        Logger.logDebug("打印姓名身份证");
        params.put("realname",et_realName.getText().toString());
        // The phone comes from the shared current user; onCreate routes users without one to
        // registration first.
        params.put("telephone",NineShowApplication.currentUser.getPhone());
        params.put("idcardno", et_IDNumber.getText().toString());
        // On HTTP failure only a timeout toast is shown and isCheckTemp stays false, so no polling
        // follows the next resume.
        client.postSigned("https://api.liveshow.example/oAuth/certification/getUrl", params, new TextHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToast(ContractActivity.this, "连接超时");
            }

            public void onSuccess(int statusCode, Header[] headers, String result) {
                // An empty body is ignored with no message to the user.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // optInt yields 0 when code is absent, so such a reply takes the error
                        // branch and shows code:0 with an empty message.
                        int code = resultJson.optInt("code");
                        String message = resultJson.optString("message");
                        if (200 == code) {
                            JSONObject data = resultJson.optJSONObject("data");
                            String alipayUrl = data.optString("url");
                            // Raising isCheckTemp before leaving for the verification app lets the
                            // onResume after the resulting pause start polling.
                            isCheckTemp = true;
                            doVerify(alipayUrl);
                            //  阿里支付实名认证 拉起跳转页面
                            StatisticsUtil.trackEvent("93204");
                        } else {
                            ToastUtils.showToast(ContractActivity.this, "code:" + code + " " + "错误原因:" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ContractActivity.this, "请求失败,请重试");
                    }
                }
            }
        });
    }

    /**
     * 跳转阿里支付
     *
     * @param url
     */
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(intent);
        } else {
            // Without a handler for the scheme, the positive button opens the mobile download site
            // in a browser and the negative button only dismisses. Because isCheckTemp is already
            // true here, returning from the browser also starts polling.
            new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.alipay.com"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 检测是否安装支付宝
     *
     * @return true为已安装, false为未安装
     */
    private boolean hasApplication() {
        // Asks the package manager for activities that match a bare alipays: view intent; any
        // match counts as installed.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // The keyboard is hidden, then getVerifyUrl validates the input and sends the
                // request.
                CommonUtils.hideSoftInput(this);
                getVerifyUrl();
                break;
            case R.id.psw_reset:
                et_IDNumber.setText("");
                break;
            case R.id.mobile_num_reset:
                et_realName.setText("");
                break;
            // The background and the icon flip the same icon, so a tap on either one toggles the
            // acceptance that getVerifyUrl reads.
            case R.id.deal_select_bg: //注册协议
                if (deal_select_ico.getVisibility() == View.VISIBLE) {
                    deal_select_ico.setVisibility(View.INVISIBLE);
                } else {
                    deal_select_ico.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.deal_select_ico:
                if (deal_select_ico.getVisibility() == View.VISIBLE) {
                    deal_select_ico.setVisibility(View.INVISIBLE);
                } else {
                    deal_select_ico.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.regist_protocol_tv:
                // Taps that CommonUtils.isFastDoubleClick reports as repeats are dropped, so a
                // quick double tap does not open the agreement page twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AdvertiseActivity.class);
                    intent.putExtra("url", "https://www.liveshow.example/activity/activity_useragreement");
                    intent.putExtra("title", "示例直播用户协议");
                    intent.putExtra("advertiseMentTitle", "示例直播用户协议");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume unboxes isCheck, so it has to hold a value before the first resume; false also
        // keeps that resume from polling.
        isCheck = false;
        findViewsById();
        // Users without a phone go to RegisterActivity with type 5, and isRegister lets onRestart
        // close this screen if they return still unbound.
        if (!isBindMobile()) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
            isRegister = true;
        }
        StatisticsUtil.trackEvent("93203");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending status messages are dropped, so no toast, setResult or finish runs after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including leaving for the verification app, marks that a check may be due;
        // onResume also needs isCheckTemp before it polls.
        isCheck = true;
    }


    // 4: 验证成功, 5: 验证失败
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    ToastUtils.showToast(getApplicationContext(), "验证失败，请重试！");
                    setResult(400);
                    finish();
                    break;
                case 4:
                    ToastUtils.showToast(getApplicationContext(), "验证成功!");
                    NineShowApplication.currentUser.setIsCert(1);
                    payUtil.stopPolling();
                    setResult(200);
                    finish();
                    break;

            }
        }
    };

    /**
     * A new helper is created on each checkStatus call, and the handler's success branch stops its
     * polling.
     */
    private PayVerifyHelper payUtil;

    /**
     * 轮询实名认证状态
     */

    private void checkStatus() {
        // Shows a loading dialog, then polls through PayVerifyHelper, with each tick querying the
        // verify-status endpoint. Status 1 posts message 4, status 2 posts 5, and any other status
        // leaves polling running. A request or polling failure posts 5. Each path that ends the
        // check dismisses the dialog first.
        mDialog = CommonUtils.createLoadingDialog(this, "正在验证……", true);
        mDialog.show();
        payUtil = new PayVerifyHelper();
        payUtil.startPolling(new PayVerifyHelper.CheckOrderCallback() {
            @Override
            public void checkOrder() {
                PayVerifyHelper.requestVerifyStatus("https://api.liveshow.example/oAuth/certification/verifyStatus", new PayVerifyHelper.VerifyStatusCallback() {
                    @Override
                    public void success(int status) {
                        if (1 == status) { //状态:1;成功
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            Message message = handler.obtainMessage();
                            message.what = 4;
                            handler.sendMessage(message);
                        } else if (2 == status) { //状态:2,失败
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            handler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void failure() {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        handler.sendEmptyMessage(5);
                    }
                });
            }

            @Override
            public void failure() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                handler.sendEmptyMessage(5);
            }
        }, 2000, 0, 20, handler);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Finishes only when this screen itself sent the user to registration and the user came
        // back without binding a phone.
        if (!isBindMobile() && isRegister) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Polling starts once per fetched URL, because isCheckTemp is cleared before checkStatus
        // runs; later resumes only refresh user info.
        if (isCheck && isCheckTemp) {
            isCheckTemp = false;
            checkStatus();
        }
        // Runs on every resume, so the cert flag and phone are refreshed after the user returns
        // from verification or registration.
        getUserInfo();
    }


    /**
     * 手机是否绑定
     */
    public boolean isBindMobile() {
        // Bound means a current user exists and has a non-empty phone.
        if (NineShowApplication.currentUser == null)
            return false;
        if (!TextUtils.isEmpty(NineShowApplication.currentUser.getPhone())) {
            return true;
        }
        return false;
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // With no current user there is nothing to update, so no request is sent.
        if (NineShowApplication.currentUser == null)
            return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        client.setURLEncodingEnabled(false);
        client.getSigned("https://api.liveshow.example/user/getuserinfo", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    // Parse or copy errors are swallowed, which can leave the current user partly
                    // or wholly unchanged.
                    try {
                        UserInfoResult result = gson.fromJson(responseString, UserInfoResult.class);
                        if (result != null && result.getData() != null) {
                            // Code 4101 carries a fresh token, which is saved, or a toast reports
                            // that it is empty, and the method then returns without copying
                            // fields. Any other code whose reply has data falls through to the
                            // copying below.
                            switch (result.getCode()) {
                                case 4101:
                                    if (!TextUtils.isEmpty(result.getData().getToken())) {
                                        NineShowApplication.appState.saveToken(result.getData().getToken());
                                    } else {
                                        ToastUtils.showMessage(NineShowApplication.appContext, "token服务器异常");
                                    }
                                    return;
                            }
                            UserBase userBase = result.getData();
                            // Fields are copied one by one onto the existing shared user object
                            // instead of replacing it, so every holder of currentUser sees the new
                            // values.
                            NineShowApplication.currentUser.setMoney(userBase.getMoney());
                            NineShowApplication.currentUser.setWealth(userBase.getWealth());
                            NineShowApplication.currentUser.setTokencoin(userBase.getTokencoin());
                            NineShowApplication.currentUser.setNextlevelvalues(userBase.getNextlevelvalues());
                            NineShowApplication.currentUser.setStealthState(userBase.getStealthState());
                            NineShowApplication.currentUser.setStealthDueTime(userBase.getStealthDueTime());
                            NineShowApplication.currentUser.setWealthlevel(userBase.getWealthlevel());
                            NineShowApplication.currentUser.setRid(userBase.getRid());
                            NineShowApplication.currentUser.setIs_anchor(userBase.getIs_anchor());
                            NineShowApplication.currentUser.setVipId(userBase.getVipId());
                            NineShowApplication.currentUser.setPhone(userBase.getPhone());
                            NineShowApplication.currentUser.setManageHost(userBase.isManageHost());
                            NineShowApplication.currentUser.setIsCharge(userBase.getIsCharge());
                            NineShowApplication.currentUser.setIsCert(userBase.getIsCert());
                            NineShowApplication.currentUser.setPictureState(userBase.getPictureState());
                            NineShowApplication.currentUser.setPictureDueTime(userBase.getPictureDueTime());
                            NineShowApplication.currentUser.setDt_ticket(userBase.getDt_ticket());
                            NineShowApplication.currentUser.setIsOneBag(userBase.getIsOneBag());
                            NineShowApplication.currentUser.setHasBuyOneAr(userBase.getHasBuyOneAr());
                            // showGiftIdent is application-wide state and is set from the same
                            // reply.
                            NineShowApplication.showGiftIdent = userBase.getShow_gift_ident();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }
}
