/*
 * Runs a network check and then lets the user send a problem report. onCreate reads the room id
 * and the chat and video addresses from the intent. It then starts one NetPing task per target:
 * five when intoType is 1, three otherwise. Each task stores its result in a shared field and
 * then, on the UI thread, checks whether every needed result is present; a passing check calls
 * initData to enable submit and fill in the status summary. onClick checks the contact field and
 * ping results before submitDataToServer posts the form, or copies the same data to the clipboard.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

/**
 * @ClassName: FeedbackActivity
 * @Description: 网络诊断, 提交问题反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_contactway;
    private TextView tv_submit, title, tv_copy;
    private RelativeLayout rl_jianceNet;
    private LinearLayout ll_selector_1, ll_selector_2, ll_selector_3, ll_selector_4;
    private CheckBox problem_select_1, problem_select_2, problem_select_3, problem_select_4;
    private EditText et_problem_content;
    private TextView tv_problem_info;
    private View left_btn;
    /**
     * Loading dialog created in the first submission's onStart and reused by any later submission.
     */
    private Dialog mDialog;
    // 入口类型, 1:额外检测聊天与视频线路
    private int intoType;
    /**
     * Ping results written by NetPing.doInBackground; each stays null until its task finishes,
     * which TextUtils.isEmpty treats the same as empty, meaning not ready. cpu is filled in by
     * initData.
     */
    private String roomId, chatIp, videoIp, chatPing, videoPing, apiPing, imagePing, payPing, cpu;

    @Override
    protected void setContentView() {
        setContentView(com.ixvavel.sixninexiu.R.layout.feedback_layout);
    }

    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        title.setText("网络诊断");
        left_btn = findViewById(com.zr8169.live.R.id.left_btn);
        et_contactway = (EditText) findViewById(com.ixvavel.sixninexiu.R.id.et_contactway);
        ll_selector_1 = (LinearLayout) findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_1);
        ll_selector_2 = (LinearLayout) findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_2);
        ll_selector_3 = (LinearLayout) findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_3);
        ll_selector_4 = (LinearLayout) findViewById(com.ixvavel.sixninexiu.R.id.ll_selector_4);
        problem_select_1 = (CheckBox) findViewById(com.ixvavel.sixninexiu.R.id.problem_select_1);
        problem_select_2 = (CheckBox) findViewById(com.ixvavel.sixninexiu.R.id.problem_select_2);
        problem_select_3 = (CheckBox) findViewById(com.ixvavel.sixninexiu.R.id.problem_select_3);
        problem_select_4 = (CheckBox) findViewById(com.ixvavel.sixninexiu.R.id.problem_select_4);
        et_problem_content = (EditText) findViewById(com.ixvavel.sixninexiu.R.id.et_problem_content);
        tv_submit = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.tv_submit);
        tv_copy = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.tv_copy);
        tv_problem_info = (TextView) findViewById(com.ixvavel.sixninexiu.R.id.tv_problem_info);
        rl_jianceNet = (RelativeLayout) findViewById(com.ixvavel.sixninexiu.R.id.rl_jianceNet);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to intoType 0, so only the API, pay and upload pings run, and
        // roomId, chatIp and videoIp are null.
        intoType = intent.getIntExtra("intoType", 0);
        roomId = intent.getStringExtra("roomId");
        chatIp = intent.getStringExtra("chatIp");
        videoIp = intent.getStringExtra("videoIp");
        // Views must be bound before setListener and before any NetPing task touches tv_submit.
        findViewById();
        setListener();
        if (intoType == 1) {
            // AsyncTask.execute uses the default serial executor, so these pings run one after
            // another rather than at the same time.
            new NetPing(1).execute();
            new NetPing(2).execute();
        }
        new NetPing(3).execute();
        new NetPing(4).execute();
        new NetPing(5).execute();
    }

    @Override
    protected String getActStatisticsTag() {
        return FeedbackActivity.class.getSimpleName();
    }

    /**
     * Pings one target chosen by pingIndex: 1 is the chat address, 2 the video address, 3 to 5 the
     * fixed API, pay and upload hosts. Any other index pings nothing and leaves every field
     * unchanged.
     */
    private class NetPing extends AsyncTask<String, String, String> {
        private int pingIndex = 0;

        public NetPing(int pingIndex) {
            this.pingIndex = pingIndex;
        }

        @Override
        protected void onPreExecute() {
            // Every task greys out and disables submit before it starts; only initData enables it
            // again.
            tv_submit.setText("网络检测中...");
            tv_submit.setFocusable(false);
            tv_submit.setClickable(false);
            tv_submit.setBackgroundResource(com.ixvavel.sixninexiu.R.drawable.button_shape_grey);
        }

        @Override
        protected String doInBackground(String... params) {
            if (pingIndex == 1) {
                chatPing = CommonUtils.pingHost(2, chatIp);
            } else if (pingIndex == 2) {
                videoPing = CommonUtils.pingHost(2, videoIp);
            } else if (pingIndex == 3) {
                apiPing = CommonUtils.pingHost(2, "api.showplatform.example");
            } else if (pingIndex == 4) {
                payPing = CommonUtils.pingHost(2, "pay.showplatform.example");
            } else if (pingIndex == 5) {
                imagePing = CommonUtils.pingHost(2, "upload.showplatform.example");
            }
            // The return value is unused; results reach the activity through the outer fields.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after each ping. The first task whose completion leaves every
            // checked field non-empty calls initData. If a ping result stays empty, submit stays
            // disabled.
            if (intoType == 1) {
                if (!TextUtils.isEmpty(chatPing) && !TextUtils.isEmpty(videoIp) && !TextUtils.isEmpty(apiPing)
                        && !TextUtils.isEmpty(payPing) && !TextUtils.isEmpty(imagePing)) {
                    initData();
                }
            } else {
                if (!TextUtils.isEmpty(apiPing)
                        && !TextUtils.isEmpty(payPing) && !TextUtils.isEmpty(imagePing)) {
                    initData();
                }
            }
        }
    }

    /**
     * Enables submit again, samples CPU usage and formats the status summary from a string
     * resource: feedback_content_01 takes cpu plus five ping results, feedback_content_02 takes
     * cpu plus three. This summary is sent as userDetails on submit and is included in the
     * clipboard copy.
     */
    protected void initData() {
        tv_submit.setFocusable(true);
        tv_submit.setClickable(true);
        tv_submit.setText("提交");
        tv_submit.setBackgroundResource(com.ixvavel.sixninexiu.R.drawable.red_bt_01_normal);
        cpu = CommonUtils.getCpuUsage() + "";
        if (intoType == 1) {
            tv_problem_info.setText(getString(com.ixvavel.sixninexiu.R.string.feedback_content_01, cpu, chatPing, videoPing, apiPing, payPing, imagePing));
        } else {
            tv_problem_info.setText(getString(com.ixvavel.sixninexiu.R.string.feedback_content_02, cpu, apiPing, payPing, imagePing));
        }
        // Lets the summary scroll when its text is taller than the view.
        tv_problem_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Hides rl_jianceNet once the results are shown.
        rl_jianceNet.setVisibility(View.GONE);
    }

    protected void setListener() {
        left_btn.setOnClickListener(this);
        ll_selector_1.setOnClickListener(this);
        ll_selector_2.setOnClickListener(this);
        ll_selector_3.setOnClickListener(this);
        ll_selector_4.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zr8169.live.R.id.left_btn:
                CommonUtils.finishWithAnimation(this);
                break;
            // Tapping a row flips its checkbox, so the whole row works as the tap target.
            case com.ixvavel.sixninexiu.R.id.ll_selector_1:
                problem_select_1.setChecked(!problem_select_1.isChecked());
                break;
            case com.ixvavel.sixninexiu.R.id.ll_selector_2:
                problem_select_2.setChecked(!problem_select_2.isChecked());
                break;
            case com.ixvavel.sixninexiu.R.id.ll_selector_3:
                problem_select_3.setChecked(!problem_select_3.isChecked());
                break;
            case com.ixvavel.sixninexiu.R.id.ll_selector_4:
                problem_select_4.setChecked(!problem_select_4.isChecked());
                break;
            case com.ixvavel.sixninexiu.R.id.tv_submit:
                // Contact details are required; an empty field stops submission with a toast
                // before any ping check.
                if (TextUtils.isEmpty(et_contactway.getText().toString())) {
                    Toast.makeText(NineShowApplication.appContext, "请输入联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (intoType == 1) {
                    // Submission waits for the listed ping results; while any of them is empty,
                    // the user is told the check is still running.
                    if (!TextUtils.isEmpty(chatPing) && !TextUtils.isEmpty(videoIp) && !TextUtils.isEmpty(apiPing)
                            && !TextUtils.isEmpty(payPing)) {
                        // roomId comes straight from the launching intent and may be null; problem
                        // type and status summary are built from the current view state.
                        submitDataToServer(roomId, et_contactway.getText().toString(), getProblemTag(),
                                et_problem_content.getText().toString(), tv_problem_info.getText().toString());
                    } else {
                        Toast.makeText(NineShowApplication.appContext, "正在进行网络检测，请稍等", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(apiPing) && !TextUtils.isEmpty(payPing)) {
                        submitDataToServer(roomId, et_contactway.getText().toString(), getProblemTag(),
                                et_problem_content.getText().toString(), tv_problem_info.getText().toString());
                    } else {
                        Toast.makeText(NineShowApplication.appContext, "正在进行网络检测，请稍等", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case com.ixvavel.sixninexiu.R.id.tv_copy:
                // Puts the same fields that submit sends, joined by getProblemInfo, on the
                // clipboard.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(getProblemInfo());
                Toast.makeText(NineShowApplication.appContext, "已将反馈信息复制到裁剪版", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Joins the labels of the checked boxes in fixed order. For example, boxes 1 and 2 give "视频卡顿
     * 聊天卡顿 " with a trailing space, box 4 alone gives "其他", and no checked box gives an empty
     * string.
     */
    private String getProblemTag() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(problem_select_1.isChecked() ? "视频卡顿 " : "")
                .append(problem_select_2.isChecked() ? "聊天卡顿 " : "")
                .append(problem_select_3.isChecked() ? "手机卡顿 " : "")
                .append(problem_select_4.isChecked() ? "其他" : "");
        return buffer.toString();
    }

    private String getProblemInfo() {
        StringBuffer buffer = new StringBuffer();
        // Builds one line of labelled sections (contact, problem tags, description, status
        // summary), each section after the first preceded by two spaces.
        buffer.append("联系方式：" + et_contactway.getText().toString())
                .append("  问题类型：" + getProblemTag())
                .append("  问题描述：" + et_problem_content.getText().toString())
                .append("  用户状态详情：" + tv_problem_info.getText().toString());
        return buffer.toString();
    }

    /**
     * 功能描述：提交反馈信息至服务器<br/>
     */
    private void submitDataToServer(String rid, String conTactway, String problemType, String problemDescribe, String userDetails) {
        // Posts the five form fields through the shared client's signed POST; the handler below
        // shows a loading dialog while the request runs.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("contactway", conTactway);
        params.put("problemType", problemType);
        params.put("problemDescribe", problemDescribe);
        params.put("userDetails", userDetails);
        client.postSigned("https://api.showplatform.example/api/statlog/appLog", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is built on the first request only and shown again for every later
                // one.
                if (mDialog == null) {
                    mDialog = CommonUtils.createLoadingDialog(FeedbackActivity.this, "正在上传信息……", false);
                }
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                // On a network or HTTP failure the dialog is only dismissed; no message is shown
                // and the form stays open.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Only a parsed body with code 200 counts as success and closes the activity. Any
                // other code, or a null result from parseResponse, keeps the form open and asks
                // the user to retry.
                if (response != null && response.getCode() == 200) {
                    Toast.makeText(NineShowApplication.appContext, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NineShowApplication.appContext, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo;
                // Malformed JSON is caught and turned into null, so it arrives at the callbacks as
                // a missing response instead of a thrown error.
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    baseResultInfo = null;
                }
                return baseResultInfo;
            }
        });
    }
}
