/*
 * Shows the privacy notice that a user must accept, with a stretch of the text made tappable to
 * open the agreement page in AdvertiseActivity. Agreeing calls the PrivacyProtocolAgreeListener,
 * stores consent through AppConfig and closes the dialog. Declining closes this dialog and opens
 * PersonalRightsDialog, whose agree button is forwarded to the same listener. Either dialog can
 * therefore give consent, and both agree paths call the listener and set the same flag.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 隐私协议Dialog
 * PrivacyProtocolDialog
 */
public class PrivacyProtocolDialog extends BaseDialog implements View.OnClickListener {
    //同意回调
    private PrivacyProtocolAgreeListener onAgreeListenter;
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private Context mContext;

    public PrivacyProtocolDialog(@NonNull Context mContext) {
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
        return R.layout.dialog_privacy_protocol;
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
        // As in PersonalRightsDialog, the back key can't cancel this dialog, so only the two
        // buttons close it.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        super.initView();
        disagreeBtn = (TextView) findViewById(R.id.dialog_btn_disagree);
        agreeBtn = (TextView) findViewById(R.id.dialog_btn_agree);
        TextView tvContent = (TextView) findViewById(R.id.tv_privacy_protocol_content);

        SpannableStringBuilder stringSpan = new SpannableStringBuilder("感谢您选择星河示例台直播APP！\n" +
                "我们对于用户的个人隐私和信息保护非常重视。为了充分保护用户的个人权益，在您使用我们的产品前，请务必审仔细阅读《星河示例台用户协议》、《星河示例台隐私政策》内的所有条款，尤其是：\n" +
                "1.我们对用户的个人信息的收集、保存、使用 、对外提供、保护等规则条款，以及和用户权利相关的条款；\n" +
                "2.双方约定的限制责任、免责条款；\n" +
                "3.其他以颜色、加粗或者重点提示的关键条款。\n" +
                "如果您对以上协议有任何困惑，您可通过以下两种方式快速与我们取得联系：\n" +
                "1.人工客服,电话0123-45678900;\n" +
                "2.在线客服,QQ号123456789\n" +
                "如果您点击“同意并继续”，即表示您已阅读完毕并同意以上协议的全部内容。\n" +
                "如您同意以上协议内容，请点击“同意”并继续，开始使用我们的产品与服务。");
        // The tappable range is fixed at character offsets 68 to 94 of the string above and ends
        // just after the second 》. Editing any earlier text shifts which characters are tappable.
        stringSpan.setSpan(getClickSpan(), 68, 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(stringSpan);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a new span on each call. Its onClick ignores a tap when
     * CommonUtils.isTapThrottled600() returns true; otherwise it opens the agreement page in
     * AdvertiseActivity with a fixed title.
     */
    private ClickableSpan getClickSpan() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                AdvertiseActivity.start(mContext, false, true, "https://app.example/activity/agreement", "用户协议与隐私政策");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link style with #FF435E text and no underline.
                ds.setColor(Color.parseColor("#FF435E"));
                ds.setUnderlineText(false);
            }

        };
        return clickableSpan;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_disagree:
                // With a null context the PersonalRightsDialog step is skipped, and this dialog
                // just closes without exiting the app or recording agreement.
                if (null != mContext) {
                    PersonalRightsDialog dialog = new PersonalRightsDialog(mContext);
                    // The inner listener reads onAgreeListenter at the moment of the tap, not when
                    // it is created, so it uses whatever listener this dialog holds at that point.
                    dialog.setOnAgreeListenter(new PersonalRightsDialog.PersonalRightsAgreeListener() {
                        @Override
                        public void onAgree() {
                            if (null != onAgreeListenter) onAgreeListenter.onAgree();
                        }
                    });
                    dialog.show();
                }
                // This dialog is dismissed right after the second dialog is shown, leaving only
                // PersonalRightsDialog on screen.
                dismiss();
                break;
            case R.id.dialog_btn_agree:
                // As in PersonalRightsDialog, the listener is called before the consent flag is
                // stored.
                if (null != onAgreeListenter) onAgreeListenter.onAgree();
                AppConfig.getInstance().setPrivacyProtocolAgree(true);
                dismiss();

                break;
        }
    }

    public void setOnAgreeListenter(PrivacyProtocolAgreeListener onAgreeListenter) {
        this.onAgreeListenter = onAgreeListenter;
    }

    public interface PrivacyProtocolAgreeListener {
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
