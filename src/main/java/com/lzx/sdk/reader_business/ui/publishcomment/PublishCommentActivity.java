/*
 * Builds the comment screen with a text box, a character counter and a rating bar looked up from
 * lzxsdk_act_publish_comment. createdView must run before initView, because initView uses
 * etContent and tvCount found there. The title bar's right button is labelled "发表". Each text
 * change rewrites the counter as the current length over 300.
 */
package com.lzx.sdk.reader_business.ui.publishcomment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzx.sdk.R;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;

/**
 * 评论小说界面
 */
public class PublishCommentActivity extends MVPBaseActivity<PublishCommentContract.View, PublishCommentPresenter> implements PublishCommentContract.View {

    private EditText etContent; // 评论内容
    private TextView tvCount;   // 已输入内容文字个数
    private RatingBar rbScore;  // 评分条
    /**
     * Reads nothing from the intent.
     */
    @Override
    protected void initIntentData() {
    }

    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_act_publish_comment);
        etContent = findViewById(R.id.apc_et_content);
        tvCount = findViewById(R.id.apc_tv_count);
        rbScore = findViewById(R.id.apc_ratingBar_score);
    }

    @Override
    protected void initView() {
        // The second argument is the same flag that the other screens pass to initTitleBar.
        initTitleBar("发布评论", true);
        getTitleBar().getRightBtn().setText("发表");
        getTitleBar().getRightBtn().setTextColor(ResourceUtils.getColor(R.color.rm_colorAccent));
        getTitleBar().getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text)) {
                    // length() counts UTF-16 chars, so "hello" shows "5/300" and a character
                    // outside the BMP counts as 2.
                    int len = text.length();
                    tvCount.setText(String.format("%s/300", len));
                }
            }
        });
    }

}
