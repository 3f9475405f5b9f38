/*
 * Runs the chat input bar under a video fragment and shares the current reply target with that
 * fragment. It binds the bar's views, inflating its own layout when no root is passed. A text
 * watcher swaps the gift button for the send button while there is text. Clicks are gated on
 * login, then either open gifts, send the comment through the fragment, clear the reply target, or
 * toggle the face panel owned by FacePanelController. updateReplyHint keeps the input hint and the
 * clear-reply button in step with the fragment's reply user.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.HttpRequestHelper;
import com.ixvavel.sixninexiu.fragment.VideoInfoFragment;

public class LiveChatInputPanel implements View.OnClickListener {

    private Context context;
    private EditText inputEdit;
    private View sendButton;
    private View giftButton;
    private View faceDeleteButton;
    private View rootView;
    private FacePanelController facePanel;
    private ImageView faceIconView;
    private VideoInfoFragment fragment;

    /**
     * videoInfoFragment must not be null: initViews reads its reply user with no guard.
     */
    public LiveChatInputPanel(Context context, View rootView, VideoInfoFragment videoInfoFragment) {
        this.context = context;
        fragment = videoInfoFragment;
        this.rootView = rootView;
        initViews();
    }


    @SuppressLint("NewApi")
    private void initViews() {
        // With no root supplied, a standalone layout is inflated and all views below are looked up
        // in it.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.ns_chat_layout, null);
        }

        faceIconView = rootView.findViewById(R.id.live_face_icon);
        faceDeleteButton = rootView.findViewById(R.id.live_face_del);
        inputEdit = rootView.findViewById(R.id.live_chat_input);
        sendButton = rootView.findViewById(R.id.live_chat_send);
        giftButton = rootView.findViewById(R.id.live_chat_gift);
        giftButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        faceDeleteButton.setOnClickListener(this);
        faceIconView.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every branch below reads the fragment, so without one the buttons are left as
                // they are.
                if (fragment == null) {
                    return;
                }
                if (s != null && s.toString().length() > 0) {
                    // The isShown check avoids re-setting visibility on every keystroke. It also
                    // returns false when an ancestor is hidden, in which case the swap is applied
                    // again.
                    if (!sendButton.isShown()) {
                        sendButton.setVisibility(View.VISIBLE);
                        giftButton.setVisibility(View.GONE);
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    giftButton.setVisibility(View.VISIBLE);
                }
                // With a named reply target, the clear-reply button is visible only while the
                // input is empty, so typing hides it and erasing everything brings it back.
                if (null != fragment.getReplyUser()) {
                    if (TextUtils.isEmpty(fragment.getReplyUser().getNickname())) {
                        faceDeleteButton.setVisibility(View.GONE);
                    } else {
                        if (s != null && s.toString().length() > 0) {
                            faceDeleteButton.setVisibility(View.GONE);
                        } else {
                            faceDeleteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        facePanel = new FacePanelController(context, inputEdit, rootView.findViewById(R.id.live_face_stub));
        // Starts hidden; updateReplyHint on the next line shows it again when the fragment already
        // holds a named reply user.
        faceDeleteButton.setVisibility(View.GONE);
        updateReplyHint(fragment.getReplyUser());
    }

    @Override
    public void onClick(View v) {
        // The login gate covers every click, including the clear-reply button and the input field
        // itself. When the fragment has no activity, a logged-out user passes through to the
        // switch.
        if(!NineShowApplication.appState.isLoggedIn()&&fragment.getActivity()!=null){
            CommonUtils.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
            return;
        }
        switch (v.getId()) {
            case R.id.live_chat_gift:
                if (!NineShowApplication.appState.isLoggedIn()&&fragment.getActivity()!=null){
                    CommonUtils.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                    return;
                }
                CommonUtils.hideKeyboard(context);
                fragment.showGiftPopup();
                break;
            case R.id.live_chat_send:
                // The network check runs before the send. The stored network type is refreshed so
                // a later tap can succeed once connectivity returns.
                if(NineShowApplication.netType.equals(NineShowApplication.NetType.NONET)){
                    CommonUtils.showCustomToast("当前没有网络！");
                    HttpRequestHelper.refreshNetType();
                    return;
                }
                if(!NineShowApplication.appState.isLoggedIn()&&fragment.getActivity()!=null){
                    CommonUtils.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                    return;
                }
                // Empty text only shows a toast asking for content. The input is not cleared after
                // sending here; clearInput() does that.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    fragment.sendComment(inputEdit.getText().toString());
                } else
                    ToastUtils.showToast(context, "请输出评论内容");
                break;
            case R.id.live_face_del:
                // The fragment's reply user is reset first, so the hint refresh reads the new
                // value and falls back to the plain comment prompt.
                fragment.resetReplyUser();
                updateReplyHint(fragment.getReplyUser());
                faceDeleteButton.setVisibility(View.GONE);
                break;
            case R.id.live_face_icon:
                if (!NineShowApplication.appState.isLoggedIn() && fragment.getActivity() != null) {
                    CommonUtils.initLoginHelper(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                    return;
                }

                // The icon always shows the other mode. Hiding is immediate, but showing the panel
                // is posted 50 ms later on the icon view.
                if (isFacePanelShowing()) {
                    faceIconView.setImageResource(R.drawable.live_input_face_icon);
                    facePanel.hidePanel();
                } else {
                    faceIconView.setImageResource(R.drawable.live_input_icon);
                    faceIconView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanel.showPanel();
                        }
                    }, 50);
                }


                break;
        }

    }

    /**
     * This method can show the clear-reply button but never hides it; callers hide it when needed.
     * A missing or empty nickname selects the plain prompt, otherwise the prompt embeds the
     * nickname.
     */
    public void updateReplyHint(UserBase base) {
        if (null == fragment)
            return;
        if (null != base && !TextUtils.isEmpty(base.getNickname())) {
            faceDeleteButton.setVisibility(View.VISIBLE);
        }
        if (null == base || TextUtils.isEmpty(base.getNickname()))
            inputEdit.setHint("评论一下");
        else inputEdit.setHint("回复" + base.getNickname() + "说");
    }


    public boolean hideFacePanel() {
        // The icon is reset even when no panel was open. The return value is whatever hidePanel
        // reports, or false with no controller.
        faceIconView.setImageResource(R.drawable.live_input_face_icon);
        return null != facePanel && null != facePanel && facePanel.hidePanel();
    }

    /**
     * The panel is hidden only if it is showing; the keyboard is always asked to close.
     */
    public void hideFaceAndKeyboard() {
        if (null != facePanel && facePanel.isPanelShowing()) {
            faceIconView.setImageResource(R.drawable.live_input_face_icon);
            facePanel.hidePanel();
        }
        if (null != inputEdit)
            CommonUtils.hideKeyboard(inputEdit.getContext());
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void showKeyboard() {
        if (null != inputEdit)
            CommonUtils.showKeyboard(inputEdit);
    }

    public void closeKeyboard() {
        if (null != inputEdit)
            CommonUtils.hideKeyboard(inputEdit.getContext());
    }

    public boolean isFacePanelShowing() {
        return null != facePanel && null != facePanel && facePanel.isPanelShowing();
    }

}
