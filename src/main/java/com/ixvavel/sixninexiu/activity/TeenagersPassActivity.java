/*
 * Asks for a password and checks it with ApiRequestHelper.checkPassword while a loading overlay
 * covers the page. On success with show type 0 it moves on to TeenagersVerActivity; with any other
 * show type it calls toggleParentMode and closes itself. start keeps the caller in the static
 * mContext so that finishActivity can close that caller later when IS_FINISH is 1. onDestroy
 * clears mContext and cancels the pending keyboard runnable.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.ClearableEditText;

import java.util.Objects;

import lib.statusbar.util.StatusBarUtil2;

public class TeenagersPassActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitle;
    private View mLineShadow;
    private FrameLayout mLlLoading;

    private ClearableEditText mEtPassword;
    private TextView mTvFinish;
    /**
     * Static, so each call to start overwrites it for whichever instance reads it next. onDestroy
     * resets it to null.
     */
    private static Context mContext;
    /**
     * mShowType comes from SHOW_TYPE and chooses the success path. mIsFinish comes from IS_FINISH,
     * and only the value 1 closes the launching page.
     */
    private int mShowType,mIsFinish;

    private static final String SHOW_TYPE = "show_type";
    private static final String IS_FINISH = "is_finish";

    // Shows the soft keyboard for the password field once the page is laid out
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            CommonUtils.showKeyboard(mEtPassword);
        }
    };

    /**
     * This variant puts no IS_FINISH extra, so mIsFinish reads the default 0 and finishActivity
     * never closes the caller.
     */
    public static void start(Context context,boolean isFinish,int showType){
        mContext = context;
        Intent intent = new Intent(context,TeenagersPassActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        context.startActivity(intent);
        if(isFinish){
            ((Activity)context).finish();
        }
    }

    /**
     * isFinish closes the caller at once. An isFinishSelf value of 1 instead defers that until the
     * password passes with show type 0.
     */
    public static void start(Context context,boolean isFinish,int showType, int isFinishSelf){
        mContext = context;
        Intent intent = new Intent(context,TeenagersPassActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        intent.putExtra(IS_FINISH, isFinishSelf);
        context.startActivity(intent);
        if(isFinish){
            ((Activity)context).finish();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_teenagers_pass);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitle = findViewById(com.rg.ui.R.id.title);
        mLineShadow = findViewById(R.id.line_shadow);
        mLlLoading = findViewById(R.id.fl_loading);
        mEtPassword = findViewById(R.id.et_password);
        mTvFinish = findViewById(R.id.tv_finish);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvFinish.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        StatusBarUtil2.setTransparent(this);
        StatusBarUtil2.setColor(this,getResources().getColor(R.color.pk_qualifying_title_tips_text_color));
        // Both extras default to 0 when they are absent.
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
        mIsFinish = getIntent().getIntExtra(IS_FINISH, 0);
        mTitle.setText("安全验证");
        mLineShadow.setVisibility(View.VISIBLE);
        mEtPassword.postDelayed(mRunnable,400);
    }

    private String getContent() {
        // requireNonNull throws if the field returns null text. trim makes a password of only
        // spaces count as empty.
        return Objects.requireNonNull(mEtPassword.getText()).toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_finish:
                getPassVer();
                break;
        }
    }

    private void getPassVer(){
        // Blank input is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(getContent())) {
            ToastUtils.showToast(this, "请输入密码");
            return;
        }
        mLlLoading.setVisibility(View.VISIBLE);

        ApiRequestHelper.getInstance().checkPassword(getContent(), new ApiCallbacks.DataCallback(){

            @Override
            public void getData(String retMsg) {
                mLlLoading.setVisibility(View.GONE);
                // An empty retMsg is treated as a failed check. The field is cleared for a retry,
                // and the overlay has already been hidden above.
                if(TextUtils.isEmpty(retMsg)){
                    mEtPassword.setText("");
                    return;
                }
                CommonUtils.hideSoftInput(TeenagersPassActivity.this);
                // For show type 0, the caller is closed first if it was asked for. Then
                // TeenagersVerActivity starts with code 2, and isFinish true closes this page too.
                if(mShowType == 0){
                    finishActivity();
                    TeenagersVerActivity.start(TeenagersPassActivity.this,true,2);
                }else {
                    switchParents();
                }
            }
        });
    }

    /**
     * 切换至家长模式
     *
     */
    private void switchParents(){
        ApiRequestHelper.getInstance().toggleParentMode(new ApiCallbacks.DataCallback(){

            @Override
            public void getData(String retMsg) {
                // An empty response leaves the page open with no message. Any other response
                // closes it.
                if(TextUtils.isEmpty(retMsg)){
                    return;
                }
                TeenagersPassActivity.this.finish();
            }
        });
    }


    // Closes the page that opened this one when requested via IS_FINISH
    private void finishActivity() {
        // mContext can already be null after any instance's onDestroy has run, so the cast is
        // skipped in that case.
        if(mIsFinish == 1){
          if(mContext==null){return;}
            ((Activity) mContext).finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed keyboard call if the page is destroyed before it fires.
        mEtPassword.removeCallbacks(mRunnable);
        mContext = null;
    }


}
