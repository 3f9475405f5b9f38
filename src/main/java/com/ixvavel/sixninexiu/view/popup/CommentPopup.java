/*
 * Shows a bottom-anchored input popup for writing a comment or a reply, letting the user switch
 * between the soft keyboard and an emoji face panel. Callers must construct it and then call
 * show(parent), which inflates and displays the layout before running findViews, initInput and
 * initListeners in that order, because each step relies on what the previous one set up.
 * keyboardMode records whether the keyboard is the active input; the face-icon toggle and taps on
 * the text field change it, and the keyboard watcher reads it. Sending passes the trimmed text to
 * the listener, and every dismissal restores the window and reports the current text and reply
 * hint.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.KeyboardHeightWatcher;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FacePanelController;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

/**
 * 评论、回复的输入popup
 */

public class CommentPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Host activity; its window is dimmed in show() and restored on dismiss, and it is used to
     * create the keyboard watcher.
     */
    private Activity activity;
    /**
     * When true, the popup opens on the face panel instead of the keyboard.
     */
    private boolean showFacePanel;
    /**
     * Pre-filled text; when it is non-empty it takes priority over any hint.
     */
    private String initialText;
    private String replyHint;//回复中才会有，提示的其实是那个回复的用户名不至于混乱
    /**
     * True while the keyboard is the chosen input; the watcher dismisses the popup on
     * keyboard-shown events only while this is set.
     */
    private boolean keyboardMode;

    private View contentView;
    private ImageView faceIcon;
    private EditText inputEdit;
    private RoundTextView sendButton;
    private ViewStub faceStub;

    //----------------------------------------------表情
    private FacePanelController faceHelper;

    private CommentListener listener;
    private KeyboardHeightWatcher keyboardObserver;

    /**
     * Only stores the arguments; no view exists until show(parent) runs.
     */
    public CommentPopup(Activity context, boolean showFacePanel, String text, String _hint) {
        this.activity = context;
        this.showFacePanel = showFacePanel;
        this.initialText = text;
        this.replyHint = _hint;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_face_icon:
                //直接点表情
                if (isFaceShown()) {
                    faceIcon.setImageResource(R.drawable.live_input_face_icon);
                    faceHelper.hidePanel();
                    inputEdit.requestFocus();
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyboardMode = true;
                            CommonUtils.showKeyboard(inputEdit);
                        }
                    }, 50);
                } else {
                    // Cleared before hiding the keyboard so keyboard-shown events during the
                    // switch cannot dismiss the popup.
                    keyboardMode = false;
                    CommonUtils.hideSoftKeyboard(activity, inputEdit);
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceHelper.showPanel();
                        }
                    }, 50);
                }
                break;
            case R.id.tv_chat_send:
                // Whitespace-only input such as "   " trims to empty, so it shows a toast and the
                // popup stays open.
                if (TextUtils.isEmpty(getInputText())) {
                    ToastUtils.showAppToast("请输入评论~");
                    return;
                }
                // Dismissing first runs the dismiss listener, so onDismiss2 reaches the listener
                // before onSend, with the same trimmed text.
                this.dismiss();
                if (listener != null)
                    listener.onSend(getInputText());
                break;
            case R.id.et_chat_input:
                // Tapping the field while the face panel is open goes back to keyboard input.
                keyboardMode = true;
                switchToKeyboard();
                break;
        }
    }

    private String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    private String getHintText() {
        return inputEdit.getHint().toString().trim();
    }

    private void initInput() {
        // The emoji filter applies to all later edits, including the setText calls below.
        inputEdit.setFilters(new InputFilter[]{new CommonUtils.EmojiInputFilter()});
        faceHelper = new FacePanelController(activity, inputEdit, faceStub);
        if (!TextUtils.isEmpty(initialText)) {
            // Text containing face markers is converted for display before it is set.
            if (initialText.contains("[#imgface"))
                inputEdit.setText(TextFormatter.getInstance().replaceCommentFaces(initialText));
            else
                inputEdit.setText(initialText);
            inputEdit.setSelection(initialText.length());
        } else if (!TextUtils.isEmpty(replyHint)) {
            inputEdit.setHint("回复   " + replyHint);
        } else {
            inputEdit.setHint("走心评论，说好听的哦~");
        }
    }

    private void initListeners() {
        sendButton.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        // A new watcher is created on each show and detached in the dismiss listener.
        keyboardObserver = KeyboardHeightWatcher.create(activity);
        keyboardObserver.setListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (keyboardMode)
                    dismiss();
            }

            @Override
            public void onKeyboardHidden(int height) {
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dim flag and alpha set in show().
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (listener != null)
                    listener.onDismiss2(getInputText(),replyHint);
                if (keyboardObserver != null)
                    keyboardObserver.detach();
            }
        });
        // The initial input mode is applied 10 ms after the popup has been shown.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showFacePanel) {
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    faceHelper.showPanel();
                    inputEdit.requestFocus();
                } else {
                    keyboardMode = true;
                    CommonUtils.showKeyboard(inputEdit);
                }
            }
        }, 10);

    }

    private void findViews() {
        faceIcon = (ImageView) contentView.findViewById(R.id.live_face_icon);
        inputEdit = (EditText) contentView.findViewById(R.id.et_chat_input);
        sendButton = (RoundTextView) contentView.findViewById(R.id.tv_chat_send);
        faceStub = (ViewStub) contentView.findViewById(R.id.live_face_stub);
    }

    public interface CommentListener {
        void onSend(String text);
        void onDismiss2(String text,String hint);
    }

    /**
     * Returns hidePanel's result, or false before show() has created the controller.
     */
    public boolean switchToKeyboard() {
        faceIcon.setImageResource(R.drawable.live_input_face_icon);
        if (faceHelper != null && faceHelper != null) {
            return faceHelper.hidePanel();
        }
        return false;
    }

    public void show(View parent) {
        // Each show inflates a fresh content view, so views are looked up again below.
        contentView = View.inflate(activity, R.layout.popwindow_comment_send, null);
        setContentView(contentView);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        // The activity window stays in place behind the keyboard, while the popup itself uses
        // ADJUST_RESIZE to adjust for it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Must follow setContentView; initInput needs inputEdit and faceStub, and initListeners
        // needs the faceHelper that initInput creates.
        findViews();
        initInput();
        initListeners();
    }

    /**
     * False before show(), since faceHelper is still null.
     */
    public boolean isFaceShown() {
        return faceHelper != null && faceHelper != null && faceHelper.isPanelShowing();
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }
}
