/*
 * Shows a centred, non-cancelable notice that declining means the app can't be used, with one
 * button to exit the app and one to agree. Agreeing calls the registered
 * PersonalRightsAgreeListener, if there is one, then stores privacy-protocol consent through
 * AppConfig and closes the dialog. PrivacyProtocolDialog opens this dialog when its own disagree
 * button is tapped, and forwards agreement given here to its own listener.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfig;

/**
 * 告知书Dialog
 * PersonalRightsDialog
 */
public class PersonalRightsDialog extends BaseDialog implements View.OnClickListener {
    //同意回调
    private PersonalRightsAgreeListener onAgreeListenter;
    /**
     * Both buttons are looked up in initView and must exist before initEvents attaches this dialog
     * as their click listener, or setOnClickListener throws NullPointerException.
     */
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private Context mContext;

    public PersonalRightsDialog(@NonNull Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void getWindows(Window window) {
        super.getWindows(window);
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.dialog_personal_rights;
    }

    @Override

    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        disagreeBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        // setCancelable(false) stops the back key from closing the dialog, so the user has to
        // choose one of the two buttons.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        super.initView();
        disagreeBtn = (TextView) findViewById(R.id.dialog_btn_disagree);
        agreeBtn = (TextView) findViewById(R.id.dialog_btn_agree);
        TextView tvContent = (TextView) findViewById(R.id.tv_privacy_protocol_content);
        SpannableStringBuilder stringSpan = new SpannableStringBuilder("为了保障您的个人权益，不同意\n将无法使用本产品和相关服务，\n并会退出APP");
        // The string is 37 characters long, and offsets 30 to 37 cover its last line, "并会退出APP",
        // which is painted #FF435E. Any change to the text means these offsets must be counted
        // again.
        stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF435E")), 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(stringSpan);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_disagree:
                //退出APP
                NineShowApplication.getInstance().exitApp();
                // exitApp is called first, and the dialog is dismissed after it returns.
                dismiss();
                break;
            case R.id.dialog_btn_agree:
                // The listener runs before setPrivacyProtocolAgree(true), so the consent flag has
                // not been stored yet when the listener runs.
                if (null != onAgreeListenter) onAgreeListenter.onAgree();
                AppConfig.getInstance().setPrivacyProtocolAgree(true);
                dismiss();

                break;
        }
    }

    public void setOnAgreeListenter(PersonalRightsDialog.PersonalRightsAgreeListener onAgreeListenter) {
        this.onAgreeListenter = onAgreeListenter;
    }

    public interface PersonalRightsAgreeListener {
        void onAgree();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected float setDialogWith() {
        return 0.75f;
    }
}
