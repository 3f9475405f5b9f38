/*
 * Shows a bottom popup through which the current user, as audience, applies for a lian mai mic
 * slot, cancels the application, hangs up or mutes their mic. Request and mic state live in static
 * fields of ConnectVoiceInfo, not in the popup: show reads them to set the button text and the
 * voice icon, and updateRequestStatus and updateVoiceIcon write them back. Applying, hanging up
 * and muting are sent as app broadcasts for other code to act on. Cancelling and the
 * pending-request count go straight to the LiveConnectApi endpoints. micNum is stored one above
 * the position passed in.
 */
package com.ixvavel.sixninexiu.view.lianmai;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GetRequestListInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FastClickGuard;
import com.ixvavel.sixninexiu.common.util.LiveConnectApi;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.common.util.ViewUtils;

import cz.msebera.android.httpclient.Header;

public class AudienceLianMaiPopup extends PopupWindow {
    private static final String TAG = AudienceLianMaiPopup.class.getSimpleName();
    private Context context;
    private ImageView avatarView;
    private Button statusButton;
    private TextView titleView;
    private TextView noHeadphonesView;
    /**
     * One more than the mic position given to the constructor or setMicNum, so position 0 is
     * stored as 1; it goes into the apply and mute broadcasts as "micNum".
     */
    private int micNum;
    /**
     * Supplies the rid for the request-list and cancel requests and the uid checked when hanging
     * up.
     */
    private RoomInfo roomInfo;
    private ImageView voiceStatusIcon;
    private View contentView;

    public AudienceLianMaiPopup(Context context, int micPositionNo, RoomInfo currentRoomInfo) {
        this.context = context;
        this.micNum = micPositionNo + 1;
        this.roomInfo = currentRoomInfo;
        // Window settings come first, then the content view, then listeners, because initListeners
        // uses the button and icon that initViews looks up.
        initWindow();
        initViews();
        initListeners();
    }

    private void initWindow() {
        // A PopupWindow needs a background drawable for outside touches to reach it, so together
        // with setOutsideTouchable a tap outside closes the popup.
        setBackgroundDrawable(new BitmapDrawable());

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.pw_audience_lianmai_layout, null);
        setContentView(contentView);

        statusButton = contentView.findViewById(R.id.btn_lianmai_status);
        voiceStatusIcon = contentView.findViewById(R.id.iv_lianmai_voice_status);
        titleView = contentView.findViewById(R.id.tv_title_content);
        avatarView = contentView.findViewById(R.id.iv_user_icon);
        noHeadphonesView = contentView.findViewById(R.id.tv_no_headphones_title);
        //判断是否有耳机
        AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once when the views are built, so plugging or unplugging a headset while this popup
        // exists does not change the hint.
        boolean isWiredHeadsetOn = localAudioManager.isWiredHeadsetOn();
        if (!isWiredHeadsetOn) {
            noHeadphonesView.setVisibility(View.VISIBLE);
        } else {
            noHeadphonesView.setVisibility(View.GONE);
        }

        // With no signed-in user the avatar keeps whatever the layout shows.
        if (NineShowApplication.currentUser != null) {
            //处理--神秘人
            if (NineShowApplication.currentUser.getStealthState() == 1) {
                // Stealth state 1 gets the fixed mystery head icon; any other value loads the
                // user's 120 avatar URL.
                avatarView.setImageResource(R.drawable.sendgift_mystery_head_icon);
            } else {
                NineShowApplication.displayImage(avatarView, NineShowApplication.currentUser.getAvatarUrl120());
            }
        }
    }

    private void initListeners() {
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's id is the key passed to FastClickGuard; when it reports a fast
                // double click the tap is dropped.
                if (FastClickGuard.isFastDoubleClick(R.id.btn_lianmai_status)) {
                    return;
                }
                onStatusButtonClick();
            }
        });

        voiceStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickGuard.isFastDoubleClick(R.id.iv_lianmai_voice_status)) {
                    return;
                }
                toggleMicMute();
            }
        });
    }

    public int getMicNum() {
        return micNum;
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 连麦申请数和状态同步
     */
    public void refreshRequestCount() {
        // Without a signed-in user no request is made and the title keeps its current visibility.
        if (NineShowApplication.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        // The reply is asynchronous, so the count and the title change only when onSuccess runs,
        // after this method has returned.
        NSAsyncHttpClient.getInstance().getSigned(LiveConnectApi.getInstance().getRequestListUrl(), params, new BaseJsonHttpResponseHandler<GetRequestListInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetRequestListInfo response) {
                // A null response means parseResponse could not read the body, and then nothing
                // changes.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (response.getData() != null) {
                            // The count is also kept in ConnectVoiceInfo for other code to read.
                            // Example: reqNum 3 shows the title string formatted with 3, while
                            // reqNum 0 hides the title.
                            ConnectVoiceInfo.myRequsetLianMaiNumber = response.getData().getReqNum();
                            if (response.getData().getReqNum() == 0) {
                                titleView.setVisibility(View.GONE);
                            } else {
                                titleView.setText(context.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content, response.getData().getReqNum()));
                                titleView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any code other than 200 hides the title but leaves the stored count as
                        // it was.
                        titleView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected GetRequestListInfo parseResponse(String rawResponseBody, boolean isFailure) throws Throwable {
                GetRequestListInfo result = null;
                try {
                    // Parse errors are logged and become a null result, which onSuccess checks
                    // before use.
                    result = new Gson().fromJson(rawResponseBody, GetRequestListInfo.class);
                } catch (Exception ex) {
                    Logger.logError(ex.toString());
                }
                return result;
            }

            // Network or HTTP failures are ignored, so the title and the stored count stay as they
            // were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetRequestListInfo errorResponse) {

            }
        });
        // Runs right after the request is queued, not after the reply, so it does not wait for the
        // new count.
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void show(View mParentView) {
        CommonUtils.setLayoutInScreen(true, this);
        setAnimationStyle(R.style.pop_animation);
        //初始化状态
        updateRequestStatus(ConnectVoiceInfo.myRequsetStatus, false);
        // A stored status of 0 means mic open. Example: 0 calls updateVoiceIcon(7) for the open
        // icon, while 1 or any other value calls updateVoiceIcon(6), which also rewrites the
        // stored value to 1.
        if (ConnectVoiceInfo.myMicVoiceStutus == 0) {
            updateVoiceIcon(7);
        } else {
            updateVoiceIcon(6);
        }
        showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks other code by broadcast to mute or unmute this user's slot, with isMute true when the
     * stored status is 0 (open). Neither the stored status nor the icon changes here;
     * updateVoiceIcon is what sets both.
     */
    public void toggleMicMute() {
        Bundle bundle = new Bundle();
        if (ConnectVoiceInfo.myMicVoiceStutus == 0) {
            //关闭麦克风
            bundle.putInt("micNum", micNum);
            bundle.putInt("actType", 1);
            bundle.putBoolean("isMute", true);
            BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_mute_operation", BroadcastDispatcher.DEFAULT_TYPE, bundle);
        } else {
            //打开麦克风
            bundle.putInt("micNum", micNum);
            bundle.putInt("actType", 1);
            bundle.putBoolean("isMute", false);
            BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_mute_operation", BroadcastDispatcher.DEFAULT_TYPE, bundle);
        }
    }

    /**
     * Stores the request status, asks the server for the current count, then sets the button text
     * and picks which of the title and the voice icon are shown. Status 0 means not applied, 1
     * means applied and waiting, and 2 means connected. Other values are stored but leave the
     * views untouched. isUpdate calls update() on the shown window.
     */
    public void updateRequestStatus(int status, boolean isUpdate) {
        ConnectVoiceInfo.myRequsetStatus = status;
        // The count request is sent before the switch, but its reply arrives later, so for status
        // 0 and 1 a count of 0 hides the title again after the switch has shown it.
        refreshRequestCount();
        switch (status) {
            case 0:
                statusButton.setText("申请连麦");
                ViewUtils.setVisibilityAll(View.VISIBLE, titleView);
                ViewUtils.setVisibilityAll(View.GONE, voiceStatusIcon);
                break;
            case 1:
                statusButton.setText("取消申请");
                ViewUtils.setVisibilityAll(View.VISIBLE, titleView);
                ViewUtils.setVisibilityAll(View.GONE, voiceStatusIcon);
                break;
            case 2:
                //连麦状态
                statusButton.setText("挂断");
                ViewUtils.setVisibilityAll(View.GONE, titleView);
                ViewUtils.setVisibilityAll(View.VISIBLE, voiceStatusIcon);
                break;
        }
        if (isUpdate) {
            update();
        }
    }

    /**
     * Takes 7 for mic open and 6 for mic closed, sets the icon and writes 0 or 1 into
     * ConnectVoiceInfo.myMicVoiceStutus; any other value changes nothing.
     */
    public void updateVoiceIcon(int micVoiceStatus) {
        switch (micVoiceStatus) {
            case 7:
                //麦克风打开状态
                voiceStatusIcon.setImageResource(R.drawable.popu_voice_open);
                ConnectVoiceInfo.myMicVoiceStutus = 0;
                break;
            case 6:
                //麦克风关闭状态
                voiceStatusIcon.setImageResource(R.drawable.popu_voice_close);
                ConnectVoiceInfo.myMicVoiceStutus = 1;
                break;
        }
    }

    /**
     * Acts on the stored request status, not on the button text. Status 0 broadcasts an apply
     * request with isHost 0 and micNum, 1 posts a cancel for this room, and 2 is handled below.
     */
    public void onStatusButtonClick() {
        int micStatus = ConnectVoiceInfo.myRequsetStatus;
        Bundle bundle = new Bundle();
        NSRequestParams params = new NSRequestParams();
        switch (micStatus) {
            case 0:
                bundle.putInt("isHost", 0);
                bundle.putInt("micNum", micNum);
                BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_operation_per", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                break;
            case 1:
                params.put("rid", roomInfo.getRid());
                // The switch of the stored status to 0 waits until the server accepts the cancel
                // in postLianMaiAction.
                postLianMaiAction(LiveConnectApi.getInstance().getCancelRequestUrl(), params);
                break;
            case 2:
                // Taking yourself off the mic is only broadcast when the room uid is not the current
                // user's, that is, for an audience member. Otherwise the tap does nothing.
                if (!UserChecks.isCurrentUser(roomInfo.getUid())) {
                    bundle.putInt("actType", 1);
                    BroadcastManager.getInstance().sendBroadcast("action_more_voice_mic_down_operation", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    return;
                }
                break;
        }
    }

    /**
     * 设置麦位，保存为麦位序号加一
     *
     * @param micPositionNo 麦位序号
     */
    public void setMicNum(int micPositionNo) {
        micNum = micPositionNo + 1;
    }

    /**
     * Posts a signed request, then picks what to do on success by comparing url with the
     * LiveConnectApi cancel and exit urls.
     */
    private void postLianMaiAction(final String url, NSRequestParams params) {
        NSAsyncHttpClient.getInstance().postSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logError("http", "rawJsonResponse = " + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Cancel accepted: the status goes back to 0 and the shown window is
                        // updated, which also fetches a new count.
                        if (url.equals(LiveConnectApi.getInstance().getCancelRequestUrl())) {
                            Logger.logError("showAtLocation", "取消申请");
                            updateRequestStatus(0, true);
                        } else if (url.equals(LiveConnectApi.getInstance().getExitConnectActionUrl())) {//主动下麦
                            ToastUtils.showAppToast("下麦成功");
                            // Exit accepted: only the stored status is reset, and the button text
                            // is not redrawn here.
                            ConnectVoiceInfo.myRequsetStatus = 0;
                        }
                    } else {
                        if (url.equals(LiveConnectApi.getInstance().getExitConnectActionUrl())) {
                            ToastUtils.showAppToast("下麦失败，请重试");
                        } else {
                            // For any other url the server's own message is shown.
                            ToastUtils.showAppToast(response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                // On a network failure the popup closes unless the stored status is already 0.
                if (ConnectVoiceInfo.myRequsetStatus != 0) {
                    dismissIfShowing();
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawResponseBody, boolean isFailure) throws Throwable {
                BaseResultInfo result = null;
                try {
                    result = new Gson().fromJson(rawResponseBody, BaseResultInfo.class);
                } catch (Exception ex) {
                    Logger.logError(ex.toString());
                }
                return result;
            }
        });
    }
}
