/*
 * Shows whether teen mode is on, as reported by TeensModeManager.INSTANCE.isTeensModeLocked(), and
 * sends both buttons to TeenagersVerActivity with a code that depends on that state. The labels
 * are set by showState, which runs from initDatas and again from onRestart, so the page reflects
 * any change made on the pages it opened.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;

public class TeenagersAcitvity extends BaseActivity implements View.OnClickListener{

    private TextView mTitle;
    private View mLineShadow;
    private ImageView mIvTopParentsafe;
    private TextView mTvTitleModle;
    private TextView mTvConfrim;
    private TextView mTvModifyPassword;

    /**
     * When isFinish is true, the caller is closed after the new page starts. This casts context to
     * Activity, so a non-Activity context only works with isFinish false.
     */
    public static void start(Context context,boolean isFinish){
        Intent intent = new Intent(context,TeenagersAcitvity.class);
        context.startActivity(intent);
        if(isFinish){
            ((Activity)context).finish();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_teenagers_acitvity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitle = findViewById(com.rg.ui.R.id.title);
        mLineShadow = findViewById(R.id.line_shadow);
        mIvTopParentsafe = findViewById(R.id.iv_top_parentsafe);
        mTvTitleModle = findViewById(R.id.tv_title_modle);
        mTvConfrim = findViewById(R.id.tv_confrim);
        mTvModifyPassword = findViewById(R.id.tv_modify_password);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvConfrim.setOnClickListener(this);
        mTvModifyPassword.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mTitle.setText("青少年模式");
        mLineShadow.setVisibility(View.VISIBLE);
        // Runs after the views are found, because showState writes into every label field.
        showState();
    }

    @Override
    public void onClick(View v) {
        // The confirm button passes code 3 to TeenagersVerActivity when teen mode is locked and 0
        // when it is not. The modify-password view only reacts in the locked state, where it
        // passes code 1.
        switch (v.getId()){
            case R.id.tv_confrim:
                if(TeensModeManager.INSTANCE.isTeensModeLocked()){
                    TeenagersVerActivity.start(this,false,3);
                }else{
                    TeenagersVerActivity.start(this,false,0);
                }
                break;
            case R.id.tv_modify_password:
                if(!TeensModeManager.INSTANCE.isTeensModeLocked()){
                    return;
                }
                TeenagersVerActivity.start(this,false,1);
                break;
        }
    }

    /**
     * Picks the locked or unlocked set of icon, heading, button text and text colour. In the
     * unlocked state the modify-password view serves as a plain hint line, and its click is
     * ignored in onClick.
     */
    private void showState(){
        if(TeensModeManager.INSTANCE.isTeensModeLocked()){
            mIvTopParentsafe.setImageResource(R.drawable.icon_childrenmodle_open);
            mTvTitleModle.setText("青少年模式已开启");
            mTvConfrim.setText("关闭青少年模式");
            mTvModifyPassword.setText("修改密码");
            mTvModifyPassword.setTextColor(getResources().getColor(R.color.color_verification_code));
        }else {
            mIvTopParentsafe.setImageResource(R.drawable.icon_childrenmodle_close);
            mTvTitleModle.setText("青少年模式未开启");
            mTvConfrim.setText("打开青少年模式");
            mTvModifyPassword.setText("开启前需设置独立密码，如忘记密码可通过安全验证找回");
            mTvModifyPassword.setTextColor(getResources().getColor(R.color.text_color_detail2));
        }
    }

    /**
     * onRestart fires when the user comes back to this stopped page, for example after a
     * verification page closes. The lock state may have changed by then, so it is read again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        showState();
    }

}
