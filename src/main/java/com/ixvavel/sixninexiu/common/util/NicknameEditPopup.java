/*
 * Shows a bottom popup in which the current user edits their nickname and submits it to the
 * server. showPopup builds the PopupWindow once, shows it at the host's root view, then wires the
 * edit field and submit button for one of two layouts. submitNickname reads whichever field the
 * last setup stored in nickEdit, so it works only after showPopup. A success reply updates
 * NineShowApplication.currentUser and a private preferences file; other reply codes only show a
 * toast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the click listener for both layouts' submit buttons; the close button in the first
 * layout gets its own listener.
 */
public class NicknameEditPopup implements View.OnClickListener {
    private RoomPanelCallbacks roomHost;
    private Context context;
    private PopupWindow popupWindow;
    private View popupContentView;
    private RelativeLayout closeButtonLayout;
    private EditText nickEdit;
    private Dialog progressDialog;
    /**
     * Created only in setupMbEditView and replaced with a new Timer on each such setup. It stays
     * null until that layout has been set up, which the dismiss listener checks.
     */
    Timer refreshTimer;
    private EditText nickInput;

    /**
     * Takes its context from the host; submitNickname later casts that context to Activity for the
     * loading dialog.
     */
    public NicknameEditPopup(RoomPanelCallbacks roomHost) {
        this.roomHost = roomHost;
        this.context = roomHost.getContext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_edit_nick_name:
                submitNickname();
                break;
            case R.id.bt_mb_sure_edit_name:
                submitNickname();
                // Only the second layout's button records this statistics event; both buttons
                // submit in the same way.
                StatisticsUtil.trackEvent("90045");
                break;
        }
    }

    private void setupMbEditView(View viewContent) {
        refreshTimer = new Timer();
        nickEdit = viewContent.findViewById(R.id.et_mb_edit_name);
        nickEdit.setAlpha(0.7f);
        nickEdit.setText(NineShowApplication.currentUser.getNickname());
        // Puts the cursor after the last character; the length comes from the same nickname just
        // set, so the index is within range.
        nickEdit.setSelection(NineShowApplication.currentUser.getNickname().length());
        Button submitButton = viewContent.findViewById(R.id.bt_mb_sure_edit_name);
        submitButton.setOnClickListener(this);
        nickEdit.setFocusable(true);
        nickEdit.requestFocus();
        // Hides the soft keyboard 200 ms later, on the Timer's own background thread rather than
        // the UI thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtils.hideSoftInput(NineShowApplication.appContext);
            }
        }, 200);

    }

    public void showPopup(int liveType) {
        CommonUtils.hideKeyboard(context);
        // The window and its layout are created only on the first call; later calls reuse that
        // view, so the layout picked by the first liveType stays for this instance.
        if (popupWindow == null) {
            View view;
            // liveType 1 selects the live_room layout; any other value selects the mblive_room
            // layout.
            if (liveType == 1) {
                view = LayoutInflater.from(roomHost.getContext())
                        .inflate(R.layout.live_room_edit_nickname, null);
            } else {
                view = LayoutInflater.from(roomHost.getContext())
                        .inflate(R.layout.mblive_room_edit_nickname, null);
            }
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A transparent background drawable lets the outside-touchable setting dismiss the
            // window on touches outside it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.bottomAnimation);//自定义的进出动画
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    BroadcastManager.getInstance().sendBroadcast(ActionNames.SHOW_BACKGROUD_VIEW, BroadcastDispatcher.DEFAULT_TYPE, null);
                    // refreshTimer is null until setupMbEditView has run, so dismissing a popup
                    // that only ever used the first layout skips the delayed keyboard hide.
                    if (refreshTimer == null) {
                        return;
                    }
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The keyboard is hidden only when the screen is in portrait
                            // orientation.
                            if (!CommonUtils.isLandscape()) {
                                CommonUtils.hideSoftInput(NineShowApplication.appContext);
                            }

                        }
                    }, 200);
                }
            });
            popupWindow.update();
        }

        // The popup is shown before setup so the content view is attached; setup then runs on
        // every show and reloads the current nickname into the field.
        popupWindow.showAtLocation(roomHost.getRootView(), Gravity.BOTTOM, 0, 0);
        if (liveType == 1) {
            setupLiveEditView(popupWindow.getContentView());
        } else {
            setupMbEditView(popupWindow.getContentView());
        }
    }


    private void submitNickname() {
        // trim() never returns null, so only the empty check can reject here; a name made only of
        // spaces becomes empty and is rejected without sending a request.
        String nickname = nickEdit.getText().toString().trim();
        if (nickname == null || nickname.length() == 0) {
            CommonUtils.showCustomToast("用户昵称不能为空");
        } else {
            NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("token", NineShowApplication.currentUser.getToken());
            params.put("nickname", nickname);
            // Sends the session token and the trimmed name as signed parameters. The loading
            // dialog is created in onStart and dismissed in both onFailure and onSuccess.
            client.getSigned("https://api.liveshow.example/user/updateuserinfo", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onStart() {
                            // The dialog is stored in a field so the failure and success
                            // callbacks, which run later, can dismiss it.
                            progressDialog = CommonUtils.createLoadingDialog((Activity) context,
                                    "更新中...", true);
                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            progressDialog.dismiss();
                            if (response != null) {
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    int code = responseObject.optInt("code");
                                    // Only code 200 counts as success: the new name is written to
                                    // the in-memory user and to the "user_edit" preferences, and
                                    // commit() writes it synchronously.
                                    if (code == 200) {
                                        CommonUtils.showCustomToast("更新成功，请重新进房查看新昵称");
                                        NineShowApplication.currentUser.setNickname(nickname);//保存当前修改好的用户信息
                                        SharedPreferences userSharedPreferences = context
                                                .getSharedPreferences("user_edit", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = userSharedPreferences.edit();
                                        editor.putString("nickname", nickname);
                                        editor.commit();
                                    } else if (code == 4501) {
                                        CommonUtils.showCustomToast("新昵称不能为空");
                                    } else if (code == 4502) {
                                        CommonUtils.showCustomToast("新昵称含敏感词，请重新输入");
                                    } else if (code == 4503) {
                                        CommonUtils.showCustomToast("昵称长度不能超过7个字符");
                                    } else if (code == 4504) {
                                        CommonUtils.showCustomToast("该昵称已被占用");
                                    } else if (code == 4505) {
                                        CommonUtils.showCustomToast("修改昵称失败，请重新提交");
                                    } else {
                                        CommonUtils.showCustomToast("修改失败，每10分钟才能修改一次");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }

    }

    private void setupLiveEditView(View viewContent) {
        nickEdit = viewContent.findViewById(R.id.live_nick_name);
        nickEdit.setText(NineShowApplication.currentUser.getNickname());
        Button submitButton = viewContent.findViewById(R.id.bt_edit_nick_name);
        submitButton.setOnClickListener(this);
        // Only this first layout wires a close button; the other layout has none wired here and is
        // closed by a touch outside or by dismissPopup.
        closeButtonLayout = viewContent.findViewById(R.id.view_close_btn);
        closeButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    /**
     * Does nothing before the first showPopup, because the window is created lazily there;
     * dismissing runs the listener set in showPopup.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
