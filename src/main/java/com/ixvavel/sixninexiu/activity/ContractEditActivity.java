/*
 * Runs real-name verification through the Alipay app. A commit tap checks that the ID number and
 * real name are filled in and that the agreement box is ticked. It then posts a signed request for
 * a verification URL and opens that URL through the alipays scheme, or offers a download page if
 * no app handles that scheme. When the user comes back, onPause and onResume together start
 * polling the verify status through PayVerifyHelper. The Handler then gets message 4 or 5 and
 * finishes with result 200 or 400.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.pay.PayVerifyHelper;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView btnCommit;
    private EditText et_IDNumber;
    private EditText et_realName, et_phoneNumber;
    private View deal_select_ico, deal_select_bg;
    /**
     * isCheck is set true on every pause, and isCheckTemp is set on every commit tap. onResume
     * polls only when both are true, so status checks start only after a commit and a later return
     * to this screen.
     */
    private Boolean isCheck, isCheckTemp = false;
    private PayVerifyHelper payUtil;
    private Dialog mDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contract_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isCheck is a boxed Boolean that onResume unboxes, so it must be non-null before the
        // first onResume.
        isCheck = false;
        findViewsById();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages 4 and 5 so handleMessage cannot call finish or setResult after
        // the activity is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void findViewsById() {
        title = findViewById(com.rg.ui.R.id.title);
        title.setText("实名认证");
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        CommonUtils.resetView(btnCommit);

        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_IDNumber = findViewById(R.id.et_id_number);
        et_realName = findViewById(R.id.et_real_name);
        deal_select_bg = findViewById(R.id.deal_select_bg);
        deal_select_ico = findViewById(R.id.deal_select_ico);
        deal_select_ico.setOnClickListener(this);
        deal_select_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_commit:
                // The flag is set before any field or agreement check in getVerifyUrl. A tap that
                // only shows a toast still arms polling for the next resume.
                isCheckTemp = true;
                CommonUtils.hideKeyboard(ContractEditActivity.this);
                getVerifyUrl();
                break;
            case R.id.deal_select_bg:
            case R.id.deal_select_ico:
                // The checkmark's visibility is the agreement state. getVerifyUrl treats INVISIBLE
                // as not agreed, and tapping either the icon or its background flips it.
                if (deal_select_ico.getVisibility() == View.VISIBLE) {
                    deal_select_ico.setVisibility(View.INVISIBLE);
                } else {
                    deal_select_ico.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Called from the success callback with the URL from the server. If an activity resolves the
     * alipays scheme, it launches that app with the fixed appId and the URL-encoded verification
     * URL. Otherwise it shows a dialog whose positive button opens the download page in a browser.
     */
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Encoding the URL keeps its own "?" and "&" from being read as parameters of the
            // outer alipays query. The one-argument encode uses the platform default charset.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=" + 20000067 + "&url=" + URLEncoder.encode(url)));
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this,R.style.CustomBgTransparentDialog)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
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

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    private void getVerifyUrl() {

        // An empty ID number or real name stops here with a toast, and no request is sent.
        if ((TextUtils.isEmpty(et_IDNumber.getText().toString()) || TextUtils.isEmpty(et_IDNumber.getText().toString())
                || TextUtils.isEmpty(et_realName.getText().toString()))) {
            ToastUtils.showToastWithFallback(this, "请完善资料!");
        } else {
            // The request below is sent only when the agreement box is checked.
            if (deal_select_ico.getVisibility() == View.INVISIBLE) {
                ToastUtils.showToastWithFallback(this, "请先同意《示例直播用户协议》");
                return;
            }
            NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("realname", et_realName.getText().toString());
            // The phone number sent comes from the logged-in user, not from the et_phoneNumber
            // field.
            params.put("telephone", NineShowApplication.currentUser.getPhone());
            params.put("idcardno", et_IDNumber.getText().toString());
            client.postSigned("https://api.liveshow.example/oAuth/certification/getUrl", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithFallback(ContractEditActivity.this, "连接超时");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // An empty response body shows nothing and leaves the user on this screen.
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // optInt returns 0 when "code" is missing. A body without it goes to
                            // the else branch and shows "code:0" with the message text.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");
                            if (200 == code) {
                                String url = jsonObject.optJSONObject("data").optString("url");
                                doVerify(url);
                            } else {
                                ToastUtils.showToastWithFallback(ContractEditActivity.this, "code:" + code + " 错误原因:" + msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastWithFallback(ContractEditActivity.this, "请求失败,请重试");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the activity has been left, for example while the Alipay app is in front, so
        // the next onResume can start polling.
        isCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCheck && isCheckTemp) {
            checkStatus();
        }
    }

    /**
     * Shows a cancellable loading dialog and starts a new PayVerifyHelper that calls checkOrder
     * with this activity's handler. Each check requests the verify status. Status 1 dismisses the
     * dialog and sends message 4, and status 2 dismisses it and sends 5. Any other status sends
     * nothing here. A failed status request or a helper failure also sends 5.
     */
    private void checkStatus() {
        this.mDialog = CommonUtils.createLoadingDialog(this, "正在验证……", true);
        mDialog.show();
        payUtil = new PayVerifyHelper();
        payUtil.startChecking(new PayVerifyHelper.CheckOrderCallback() {
            @Override
            public void checkOrder() {
                PayVerifyHelper.requestVerifyStatus("https://api.liveshow.example/oAuth/certification/verifyStatus", new PayVerifyHelper.VerifyStatusCallback() {
                    @Override
                    public void failure() {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void success(int status) {
                        if (1 == status) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        } else if (2 == status) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            handler.sendEmptyMessage(5);
                        }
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

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so messages
     * sent from the network callbacks are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 验证成功
                 */
                case 4:
                    ToastUtils.showToastWithFallback(getApplicationContext(), "验证成功!");
                    // Updates the in-memory current user so other screens read the account as
                    // certified without a reload.
                    NineShowApplication.currentUser.setIsCert(1);
                    payUtil.stopChecking();
                    // Result codes 200 and 400 tell the calling activity whether verification
                    // succeeded.
                    setResult(200);
                    finish();
                    break;
                /**
                 * 验证失败
                 */
                case 5:
                    ToastUtils.showToastWithFallback(getApplicationContext(), "验证失败，请重试！");
                    setResult(400);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


}
