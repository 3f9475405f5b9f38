/*
 * Dialog that shows a user's avatar inside a head frame and fills in the frame's name, duration
 * and description from a signed request. onCreate sets the window animation, builds the views and
 * then sends the request. The callback writes to the text views, so the views must exist before
 * the request goes out. Tapping the background or the close icon dismisses the dialog.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.BaseBean;
import com.ixvavel.sixninexiu.bean.HeadBoxBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

/**
 * 查看头像框对话框
 */

public class HeadBoxDialog extends Dialog implements View.OnClickListener {
    private HeadBoxView headBoxView;
    private String headFrame;
    private String imageUrl;
    private String uid;
    private ImageView iv_close;
    private RelativeLayout rl_root;
    private TextView tv_way;
    private TextView tv_box_name;
    private TextView tv_deadline;

    /**
     * headFrame is sent as headFrameId and is also passed to the frame view as the image code; uid
     * is sent as a request parameter.
     */
    public HeadBoxDialog(@androidx.annotation.NonNull Context context, String headFrame, String imageUrl, String uid) {
        super(context, R.style.dialog_transparent_style);
        this.headFrame = headFrame;
        this.uid = uid;
        this.imageUrl = imageUrl;
    }

    private void initData() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("headFrameId", headFrame);
        // The response is parsed as a BaseBean wrapping a HeadBoxBean. Only code 200 updates the
        // labels. Parse errors and failed requests are ignored, so in those cases the labels keep
        // their layout text.
        httpClient.getSigned(IxvaVelApiUrls.HeadFrameInfoUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d("HeadBoxDialog", s);
                try {
                    Gson gson = new Gson();
                    BaseBean<HeadBoxBean> bean = gson.fromJson(s, new TypeToken<BaseBean<HeadBoxBean>>() {
                    }.getType());
                    if (bean.getCode() == 200) {
                        tv_box_name.setText(bean.getData().getName());
                        // Example: a day value of 30 shows as 使用期限：30天.
                        tv_deadline.setText("使用期限：" + bean.getData().getDay()+"天");
                        tv_way.setText(bean.getData().getDesc());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    private void initView() {
        setContentView(R.layout.dialog_look_head_box);
        // This frame view does not come from the layout. loadBoxImage wraps the layout's iv_head
        // avatar in it at the avatar's old position. With an empty headFrame nothing is wrapped
        // and no frame image loads.
        headBoxView = new HeadBoxView(getContext());
        headBoxView.setHeadImage((CircularImageView) findViewById(R.id.iv_head));
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_box_name = (TextView) findViewById(R.id.tv_box_name);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        iv_close.setOnClickListener(this);
        GlideUtils.loadPlain(getContext(), imageUrl, headBoxView.getIv_head());
        headBoxView.loadBoxImage(headFrame);
        rl_root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The background and the close icon share one branch; other ids are ignored.
            case R.id.rl_root:
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        initView();
        // Must follow initView, because the response callback writes to tv_box_name, tv_deadline
        // and tv_way.
        initData();
    }
}
