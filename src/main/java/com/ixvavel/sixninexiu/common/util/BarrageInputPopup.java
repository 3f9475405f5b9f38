/*
 * Shows a bottom popup where a live-room user types a message and sends it either as a barrage or
 * as a room broadcast, chosen by the type passed to show. show builds the PopupWindow and its
 * views only on the first call, then on every call reapplies the mode's title, button text and
 * 50-character limit. The submit click reads the trimmed text and routes it to the flyword or
 * loudspeaker request according to sendType. Two emoji panels, plain and VIP, are paged grids
 * whose cells insert face tags at the cursor and whose last cell deletes backward. A static
 * variant sends a barrage without the popup and reports back through a callback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.ExtendedEmojiPageAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送弹幕输入框弹出
 */

public class BarrageInputPopup implements View.OnClickListener {

    /**
     * Content view of the popup, set once in show and read by initViews, so it is null until the
     * first show.
     */
    private View rootView;
    private LinearLayout facePanel;
    private ImageView faceButton, vipIconButton;
    private EditText contentEdit;
    /**
     * The watcher currently attached to contentEdit, kept so limitLength can remove it before
     * adding a new one.
     */
    private TextWatcher textWatcher;
    /**
     * Cursor position recorded by the watcher at the start of afterTextChanged and used as the
     * fixed delete index while trimming.
     */
    private int selectionPos;
    private TextView maxCountView, titleView;
    private Button submitButton;
    /**
     * Value of sendType that routes submit to the loudspeaker request; any other type sends a
     * barrage.
     */
    public static final int BROADCAST_TYPE = 4;
    private PopupWindow popupWindow;
    private RoomPanelCallbacks panelCallbacks;
    /**
     * Mode passed to the last show call; read by updateBroadcastUi and by the submit click.
     */
    private int sendType;
    private LinearLayout vipFacePanel;
    private RelativeLayout closeBtnLayout;
    private Context context;
    private String roomId;
    public interface BarrageSendCallback {
        void onSuccess();
    }

    /**
     * Takes its Context from panelCallbacks, so panelCallbacks must be able to supply one at
     * construction time.
     */
    public BarrageInputPopup(RoomPanelCallbacks panelCallbacks, String roomId) {
        this.panelCallbacks = panelCallbacks;
        this.roomId = roomId;
        context = panelCallbacks.getContext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face:
                // Opening one face panel always hides the other, so at most one of the two panels
                // is visible at a time.
                if (facePanel.getVisibility() == View.GONE) {
                    vipFacePanel.setVisibility(View.GONE);
                    facePanel.setVisibility(View.VISIBLE);
                } else {
                    facePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.live_vip_icon:
                // Users below VIP level 1 get a confirm dialog instead of the VIP panel;
                // confirming opens SubPageActivity with GarageFragment as its fragment class
                // extra.
                if (NineShowApplication.currentUser.getViplevel() < 1) {
                    CommonUtils.showConfirmDialog(context, "VIP表情,是否购买VIP?", AppConstants.DIALOG_TYPE_CONFIRM, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void confirm(String key) {
                            // Only a live room activity has its isStopPlay flag cleared before the
                            // new screen opens.
                            if (context instanceof MBLiveRoomActivity) {
                                ((MBLiveRoomActivity) context).isStopPlay = false;
                            }
                            Intent intent = new Intent(context, SubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", GarageFragment.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                } else {
                    if (vipFacePanel.getVisibility() == View.GONE) {
                        facePanel.setVisibility(View.GONE);
                        vipFacePanel.setVisibility(View.VISIBLE);
                    } else {
                        vipFacePanel.setVisibility(View.GONE);
                    }
                }
                break;
            // The text is captured before the field is cleared, so clearing on the last line does
            // not affect the request already started.
            case R.id.submit:
                if (context != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        // Hide the keyboard of the popup's input before sending (the activity
                        // itself may have no focused view).
                        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    }
                }
                String mContent = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(mContent)) {
                    // For example, show(4) sends to the loudspeaker endpoint, while show(0) or any
                    // other value sends a barrage.
                    if (sendType == BROADCAST_TYPE) {
                        Logger.logError("LiveBroadCastManager", "sendBroadCast(mContent)");
                        sendBroadCast(mContent);
                    } else {
                        Logger.logError("LiveBroadCastManager", "sendBarrage(mContent)");
                        sendBarrage(mContent);
                    }
                } else {
                    CommonUtils.showCustomToast("请输入内容");
                }
                // The field is cleared even when the content was empty or the request later fails.
                contentEdit.setText("");
                break;
        }
    }

    private int getInputLength() {
        return contentEdit.getText().toString().length();
    }

    /**
     * Both modes share the 50-character limit and the face buttons; only the title and the submit
     * label differ. Both panels start hidden on each show.
     */
    private void updateBroadcastUi() {
        if (sendType == BROADCAST_TYPE) {
            titleView.setText("发布广播(价格5000九币)");
            // limitLength must run before updateMaxCount so the counter and the watcher agree on
            // the same maximum.
            limitLength(50);
            updateMaxCount(50);
            submitButton.setText("发布广播");
            faceButton.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            vipIconButton.setVisibility(View.VISIBLE);
            vipFacePanel.setVisibility(View.GONE);
        } else {
            titleView.setText("发布飞屏(价格1000九币)");
            limitLength(50);
            updateMaxCount(50);
            submitButton.setText("发布飞屏");
            faceButton.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            vipIconButton.setVisibility(View.VISIBLE);
            vipFacePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Needs rootView, so it runs only from show after the popup content exists; it also wires this
     * object as the click listener for the face, VIP and submit buttons.
     */
    private void initViews() {
        titleView = rootView.findViewById(com.rg.ui.R.id.title);
        contentEdit = rootView.findViewById(R.id.editcontent);
        faceButton = rootView.findViewById(R.id.face);
        vipIconButton = rootView.findViewById(R.id.live_vip_icon);
        maxCountView = rootView.findViewById(R.id.maxcount);
        facePanel = rootView.findViewById(R.id.face_panel);
        vipFacePanel = rootView.findViewById(R.id.vip_face_panel);
        ViewPager viewPager = rootView.findViewById(R.id.face_viewpager);
        CirclePageIndicator mIndicator = rootView.findViewById(R.id.face_viewpager_indicator);
        ViewPager vipViewPager = rootView.findViewById(R.id.vip_face_viewpager);
        CirclePageIndicator vipIndicator = rootView.findViewById(R.id.vip_face_viewpager_indicator);
        submitButton = rootView.findViewById(R.id.submit);
        faceButton.setOnClickListener(this);
        vipIconButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //普通表情
        ArrayList<View> mViews = new ArrayList<>();
        // Page count is the ceiling of faces divided by 20; for example, 45 faces give 45 / 20 = 2
        // plus 1 for the remainder, so 3 pages.
        int page = ((IxvaVelApiUrls.LiveFaceResourcesFirst.length % 20 > 0) ?
                (IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20 + 1) :
                IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20);

        for (int i = 0; i < page; i++) {
            GridView mGridView = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            // Each page gets its own adapter with the page index and false for the plain set; the
            // VIP loop passes true.
            mGridView.setAdapter(new ExtendedEmojiPageAdapter(context, i, false));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps inside the throttle window are dropped entirely, including the delete
                    // cell.
                    if (CommonUtils.isTapThrottled600()) return;
                    long imgId = parent.getAdapter().getItemId(position);
                    TextFormatter formatter = TextFormatter.getInstance();
                    String[] expressionTags = formatter.getLiveFaceTexts();
                    Editable editable = contentEdit.getText();
                    int start = contentEdit.getSelectionStart();
                    // Remaining room under the 50-character limit. Below 14, new faces are
                    // refused, but the delete cell still works; for example, 40 typed characters
                    // leave 10, so a face tap shows the limit toast.
                    int length = 50 - editable.toString().length();
                    if(length < 14 && position < parent.getAdapter().getCount() - 1){
                        ToastUtils.showToast(context, "表情输入已达上限");
                        return;
                    }
                    // The last grid cell acts as a backspace. tmp is the text before the cursor;
                    // end2 is 1 when no "] " exists, because lastIndexOf returns -1. With no tag,
                    // or the cursor past the last tag's end, one character is removed. When the
                    // cursor sits right after a tag, the whole tag is removed; for example,
                    // "hi[smile] " with the cursor at 10 gives start2 2 and end2 10, deleting
                    // indices 2 to 10.
                    if (position == parent.getAdapter().getCount() - 1) {
                        if (start > 0) {
                            String tmp = contentEdit.getText().toString();
                            if (!TextUtils.isEmpty(tmp)) {
                                tmp = tmp.substring(0, start);
                                int start2 = tmp.lastIndexOf("[");
                                int end2 = tmp.lastIndexOf("] ") + 2;
                                if (start2 == -1 || end2 == 1) {
                                    contentEdit.getEditableText().delete(tmp.length() - 1, start);
                                } else if (end2 < start) {
                                    contentEdit.getEditableText().delete(start - 1, start);
                                } else {
                                    contentEdit.getEditableText().delete(start2, start);
                                }
                            }
                        }
                    } else {
                        // Inserts the tag text plus a trailing space, as rendered by
                        // replaceLiveFaces, at the cursor; the delete branch relies on that
                        // trailing "] " pattern to find tag ends.
                        editable.insert(start, formatter.replaceLiveFaces(expressionTags[(int) imgId] + " "));
                    }
                }
            });
            mViews.add(mGridView);
        }
        ViewListPagerAdapterAlt pager = new ViewListPagerAdapterAlt(mViews);
        viewPager.setAdapter(pager);
        mIndicator.setViewPager(viewPager);

        //VIP表情
        ArrayList<View> vipViews = new ArrayList<>();
        // Same ceiling rule as the plain set, but with 21 faces per VIP page.
        int vipPage = ((IxvaVelApiUrls.LiveFaceResourcesSecond.length % 21 > 0) ?
                (IxvaVelApiUrls.LiveFaceResourcesSecond.length / 21 + 1) :
                IxvaVelApiUrls.LiveFaceResourcesSecond.length / 21);
        for (int i = 0; i < vipPage; i++) {
            GridView mGridView = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            mGridView.setAdapter(new ExtendedEmojiPageAdapter(context, i, true));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (CommonUtils.isTapThrottled600()) return;
                    long imgId = parent.getAdapter().getItemId(position);
                    TextFormatter textFormatter = TextFormatter.getInstance();
                    String[] expressionTags = textFormatter.getLiveFaceTexts();
                    Editable editable = contentEdit.getText();
                    int start = contentEdit.getSelectionStart();
                    int end = contentEdit.getSelectionEnd();
                    int length = 50 - editable.toString().length();
                    // Same 14-character headroom rule as the plain grid; getSelectionEnd above is
                    // read but not used in the decision.
                    if(length < 14 && position < parent.getAdapter().getCount() - 1){
                        ToastUtils.showToast(context, "表情输入已达上限");
                        return;
                    }
                    // Backspace cell, with the same tag-aware deletion as the plain grid.
                    if (position == parent.getAdapter().getCount() - 1) {
                        if (start > 0) {
                            String tmp = contentEdit.getText().toString();
                            if (!TextUtils.isEmpty(tmp)) {
                                tmp = tmp.substring(0, start);
                                int start2 = tmp.lastIndexOf("[");
                                int end2 = tmp.lastIndexOf("] ") + 2;
                                if (start2 == -1 || end2 == 1) {
                                    contentEdit.getEditableText().delete(tmp.length() - 1, start);
                                } else if (end2 < start) {
                                    contentEdit.getEditableText().delete(start - 1, start);
                                } else {
                                    contentEdit.getEditableText().delete(start2, start);
                                }
                            }
                        }
                    } else {
                        CharSequence insert = textFormatter.replaceLiveFaces(expressionTags[(int) imgId] + " ");
                        editable.insert(start, insert);
                    }
                }
            });
            vipViews.add(mGridView);
        }
        ViewListPagerAdapterAlt vipPagerAdapter = new ViewListPagerAdapterAlt(vipViews);
        vipViewPager.setAdapter(vipPagerAdapter);
        vipIndicator.setViewPager(vipViewPager);

        // The close area dismisses the popup, which in turn hides the keyboard through the dismiss
        // listener.
        closeBtnLayout = rootView.findViewById(R.id.view_close_btn);
        closeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows how many characters remain. When the text is over the limit it truncates to exactly
     * max; for example, 53 characters with max 50 gives len -3 and keeps substring(0, 50). setText
     * then fires the watcher again, which finds the text within the limit.
     */
    private void updateMaxCount(int max) {
        int len = max - getInputLength();
        if (len >= 0) {
            maxCountView.setText("最多能输入" + len + "字");
        } else {
            maxCountView.setText("最多能输入0字");
            String tmp = contentEdit.getText().toString();
            tmp = tmp.substring(0, getInputLength() + len);
            contentEdit.setText(tmp);
        }
    }

    /**
     * The type must be set before updateBroadcastUi runs at the end, since that call reads
     * sendType.
     */
    public void show(int type) {
        sendType = type;
        CommonUtils.hideKeyboard(context);
        // The window, views and emoji pages are built only once; later calls reuse them and only
        // reshow and refresh the mode.
        if (null == popupWindow) {
            View view = LayoutInflater.from(panelCallbacks.getContext()).inflate(R.layout.edit_broadcast, null);
            // Focusable is needed so the EditText inside the popup can receive the soft keyboard.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            // Resize mode lets the popup move above the soft keyboard instead of being covered by
            // it.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.hideKeyboard(context);
                }
            });
            popupWindow.update();
            rootView = popupWindow.getContentView();
            initViews();
        }

        // Anchored at the bottom of the room's root view from panelCallbacks, spanning the full
        // width.
        popupWindow.showAtLocation(panelCallbacks.getRootView(), Gravity.BOTTOM, 0, 0);
        updateBroadcastUi();
    }

    /**
     * Safe to call before the first show, since it does nothing while the window has not been
     * created.
     */
    public void dismiss() {
        if (null != popupWindow)
            popupWindow.dismiss();
    }

    /**
     * Sends a barrage for the room and reacts to the JSON "code": 200 closes the popup, 4202 opens
     * recharge for the room, and any other code shows the server message or a default. A null body
     * or unparsable JSON produces no user feedback.
     */
    private void sendBarrage(String mContent) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", mContent);
        client.getSigned(IxvaVelApiUrls.SendFlywordUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String msg = "连接超时";
                CommonUtils.showCustomToast(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        String msg = json.optString("message");
                        if (code == 200) {
                            dismiss();
                        } else if (code == 4202) {
                            // roomId must be numeric here because it is parsed as an int for the
                            // recharge screen.
                            RechargeNavigator.openRecharge(context, Integer.parseInt(roomId));
                        } else {
                            msg = (TextUtils.isEmpty(msg)) ? "发送飞屏失败" : msg;
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Popup-free barrage send that also reports the sender's wealth level. callback.onSuccess runs
     * for every parsed response code, with only the toast text differing. It is not called on
     * network failure, on a null body or on a JSON error.
     */
    public static void sendBarrageWithCallback(Context context, String roomId, String mContent, BarrageSendCallback callback) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", mContent);
        params.put("srclevel", NineShowApplication.currentUser.getWealthlevel());
        client.getSigned(IxvaVelApiUrls.SendFlywordUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String msg = "连接超时";
                CommonUtils.showCustomToast(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        String toastText = "";
                        JSONObject json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        String msg = json.optString("message");
                        if (code == 200) {
                            callback.onSuccess();
                            toastText = "发送飞屏成功";
                        } else if (code == 4202) {
                            callback.onSuccess();
                            RechargeNavigator.openRecharge(context, Integer.parseInt(roomId));
                            toastText = "余额不足！";
                        } else {
                            callback.onSuccess();
                            toastText = (TextUtils.isEmpty(msg)) ? "发送飞屏失败" : msg;
                        }
                        CommonUtils.showCustomToast(toastText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Replaces any earlier watcher so repeated show calls do not stack watchers on the same field.
     */
    private void limitLength(final int maxLength) {
        contentEdit.removeTextChangedListener(textWatcher);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                BarrageInputPopup.this.selectionPos = BarrageInputPopup.this.contentEdit.getSelectionStart();
                // Repeatedly deletes the character at the index just before the recorded cursor
                // until the length fits. Each edit fires this watcher again, where the loop then
                // finds nothing to trim.
                while (editable.toString().length() > maxLength) {
                    editable.delete(BarrageInputPopup.this.selectionPos - 1, BarrageInputPopup.this.selectionPos);
                }
                // Refreshes the remaining-count label after every edit, including the emoji
                // inserts and deletions.
                BarrageInputPopup.this.updateMaxCount(maxLength);
            }
        };
        contentEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Broadcast counterpart of sendBarrage, using the same response codes against the loudspeaker
     * endpoint.
     */
    private void sendBroadCast(String broadCastString) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", broadCastString);
        // Posts to the loudspeaker endpoint with only the room and the message; the failure and
        // parse paths also write error logs.
        client.getSigned(IxvaVelApiUrls.SendLoudspeakerUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
                Logger.logError("LiveBroadCastManager", "sendBroadCast_failure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        String msg = json.optString("message");
                        if (code == 200) {
                            // On success the popup closes; on 4202 the recharge screen opens for
                            // the numeric room id.
                            dismiss();
                        } else if (code == 4202) {
                            RechargeNavigator.openRecharge(context, Integer.parseInt(roomId));
                        } else {
                            msg = (TextUtils.isEmpty(msg)) ? "发送广播失败" : msg;
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (JSONException e) {
                        Logger.logError("LiveBroadCastManager", "sendBroadCast_error");
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
