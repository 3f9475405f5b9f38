/*
 * Bottom-anchored, full-width dialog showing a user's avatar and nickname, with greet, help and
 * close targets. Greet calls ApiRequestHelper.getSendMsgState with the user's uid. Code 200 opens
 * ConversationActivity as a one-to-one chat at once. Code 600 shows a CurrencyDialog with the
 * server text and opens the chat only if that dialog reports choice 2. Any other code toasts the
 * text. mIsLoadOut blocks a second request while one is pending, and instances come only from
 * create().
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.popup.GreetHelpPopup;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class GreetDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvHead;
    private TextView mTvName;
    private FrameLayout mFlGreet;
    private ImageView mIvHelp;
    private ImageView mIvClose;
    private RelativeLayout mRlTop;
    private PersonalInfoBean mPersonalInfo;
    /**
     * True from the moment a greet request is sent until its callback runs; the callback clears it
     * first, whatever the result code.
     */
    private boolean mIsLoadOut;

    private GreetDialog(@NonNull Context context, PersonalInfoBean mInfoBean) {
        super(context);
        mContext = context;
        this.mPersonalInfo = mInfoBean;
    }

    public static GreetDialog create(Context context, PersonalInfoBean bean) {
        return new GreetDialog(context, bean);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_greet;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected boolean isBottomPop() {
        return true;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // With a null bean, the name and avatar views keep whatever the layout shows by default.
        if (mPersonalInfo != null) {
            // A null or empty nickname is shown as blank text.
            mTvName.setText(!TextUtils.isEmpty(mPersonalInfo.getNickname()) ? mPersonalInfo.getNickname() : "");
            GlideUtils.loadHeadAvatar(mContext, mPersonalInfo.getHeadimage120(), mIvHead);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mIvHelp.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mRlTop.setOnClickListener(this);
        mFlGreet.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mFlGreet = findViewById(R.id.fl_greet);
        mIvHelp = findViewById(R.id.iv_help);
        mIvClose = findViewById(R.id.iv_close);
        mRlTop = findViewById(R.id.rl_top);
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by CommonUtils.isTapThrottled600 are dropped before any branch runs, which
        // also limits repeated greet requests.
        if (CommonUtils.isTapThrottled600()){
            return;
        }
        switch (view.getId()) {
            // The top area and the close icon both just dismiss.
            case R.id.rl_top:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_help:
                showPopWindow();
                break;
            case R.id.fl_greet:
                sendGreetChat();
                break;
            default:
                break;
        }
    }

    private void showPopWindow() {
        // Any exception while creating or showing the help popup is printed and swallowed, so the
        // dialog stays open and usable.
        try {
            GreetHelpPopup popup = GreetHelpPopup.create(mContext);
            popup.setAnchorView(mIvHelp)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendGreetChat() {
        if (mPersonalInfo == null || mContext == null) {
            return;
        }
        // The flag is set before the request so that a greet tap arriving before the answer is
        // ignored rather than sending a duplicate request.
        if (mIsLoadOut) return;
        mIsLoadOut = true;
        ApiRequestHelper.getInstance()
                .getSendMsgState(mPersonalInfo.getUid(), new ApiCallbacks.AcceptCallback() {
                    @Override
                    public void getData(int errorCode, String value) {
                        mIsLoadOut = false;
                        if (errorCode == 200) {//跳转到聊天界面
                            // Builds a C2C ChatInfo keyed by uid and names the chat by the remark
                            // name, falling back to the nickname. For example, remark "" and
                            // nickname "Amy" gives the name "Amy". Chat type 1 goes along as an
                            // extra.
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType(TIMConversationType.C2C);
                            chatInfo.setId(mPersonalInfo.getUid());
                            String remark_name = mPersonalInfo.getRemark_name();
                            chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? mPersonalInfo.getNickname() : remark_name);
                            Intent intent = new Intent(mContext, ConversationActivity.class);
                            intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                            intent.putExtra(ChatConstants.ChatExtraKeys.getChatTypeKey(), 1);
                            mContext.startActivity(intent);
                            dismiss();
                        } else if (errorCode == 600) {
                            // The CurrencyDialog is shown and this dialog is dismissed right away,
                            // so the later choice-2 callback relies only on the captured
                            // mPersonalInfo and mContext.
                            CurrencyDialog dialog = CurrencyDialog.create(mContext);
                            dialog.show();
                            dialog.setTitleText(value)
                                    .setOnClickCallback(new OnClickCallback() {
                                        @Override
                                        public void onClickType(int typeCus) {
                                            // Only choice 2 opens the chat; other values do
                                            // nothing here.
                                            if (typeCus == 2) {
                                                ChatInfo chatInfo = new ChatInfo();
                                                chatInfo.setType(TIMConversationType.C2C);
                                                chatInfo.setId(mPersonalInfo.getUid());
                                                String remark_name = mPersonalInfo.getRemark_name();
                                                chatInfo.setChatName(TextUtils.isEmpty(remark_name) ? mPersonalInfo.getNickname() : remark_name);
                                                Intent intent = new Intent(mContext, ConversationActivity.class);
                                                intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), chatInfo);
                                                intent.putExtra(ChatConstants.ChatExtraKeys.getChatTypeKey(), 1);
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });
                            dismiss();
                        } else {
                            // On other codes this dialog stays open, and an empty message shows no
                            // toast.
                            if (!TextUtils.isEmpty(value)) {
                                ToastUtils.showAppToast(value);
                            }
                        }
                    }
                });
    }
}
