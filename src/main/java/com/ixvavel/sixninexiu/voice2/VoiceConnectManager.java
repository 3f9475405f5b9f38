/*
 * Coordinates voice-chat seats for a live room on top of two voice engines, a zego room manager
 * and an agora manager, chosen by connectMode. Public calls such as joinChannel, setMicStatus,
 * setVolume and release are forwarded to whichever engine the mode selects, and seat changes are
 * reported to the server through signed HTTP requests. Engine events arrive through one shared
 * VoiceListener, which reports seat results, renews agora tokens and passes volume and speak-state
 * changes on to the activity's listeners. A single Handler drives the host-seat heartbeat and the
 * delayed retries of failed seat reports. roomId, micStatus, lastHeartbeatTime and the retry
 * counters are state shared between the request callbacks and that handler.
 */
package com.ixvavel.sixninexiu.voice2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveConnectApi;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.voice.VoiceListener;
import com.ixvavel.sixninexiu.voice.agora.AgoraManager;
import com.ixvavel.sixninexiu.voice.agora.ClientRoleCallback;
import com.ixvavel.sixninexiu.zego.ZegoVoiceRoomManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceConnectManager {
    static final String TAG = "a";
    /**
     * Message ids handled by the handler below: a heartbeat tick, a retry of reportMicAction and a
     * retry of requestMicAction.
     */
    private static final int MSG_HEARTBEAT = 5002;
    private static final int MSG_RETRY_MIC = 5003;
    private static final int MSG_RETRY_ACTION = 5004;
    /**
     * With a limit of 2, a failed report is sent once and then retried at most twice, 3 s apart,
     * before its counter resets to 0.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static VoiceConnectManager instance;
    /**
     * Set false once a heartbeat response arrives and set true again in stopHeartbeat; nothing in
     * this class reads it.
     */
    public boolean heartbeatReady = true;
    public Activity activity;
    private VolumeListener volumeListener;
    private SpeakStateListener speakStateListener;
    /**
     * Current seat number. -1 means no seat: release restores it and reportMicAction ignores it. 0
     * is the host seat, the only seat that runs the heartbeat.
     */
    private int micStatus = -1;
    /**
     * Room id sent as rid with every request; set by joinChannel, openRoom and type-19 connect
     * messages.
     */
    private String roomId = "";
    /**
     * Cleared after a heartbeat that the server accepts with code 200.
     */
    public int heartbeatFailCount = 0;
    /**
     * Counters for MSG_RETRY_MIC and MSG_RETRY_ACTION. They are reset after a success or once
     * MAX_RETRY_COUNT is reached.
     */
    public int micRetryCount = 0;
    public int actionRetryCount = 0;

    /**
     * The methods gate zego calls on 0 and agora calls on 1, so any other value makes most engine
     * calls do nothing.
     */
    int connectMode = 0;//1=声网，其他=zego
    //上次发送心跳的时间
    private long lastHeartbeatTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Logger.logDebug(TAG, "what  =  " + msg.what);
            switch (msg.what) {
                case MSG_HEARTBEAT:
                    // Ticks only act while the host seat is held. A tick that arrives at any other
                    // seat is dropped without being queued again.
                    if (micStatus != 0) return;
                    //超过30秒，重新调用心跳api
                    if (System.currentTimeMillis() - lastHeartbeatTime > 30000L) {
                        sendHeartbeat();
                        // The timestamp records when the request is sent. The failure paths in
                        // sendHeartbeat later move it back by 30 s.
                        lastHeartbeatTime = System.currentTimeMillis();
                    }
                    Logger.logDebug(TAG, "MSG_KEEP_HEART--->" + MSG_HEARTBEAT);
                    break;
                case MSG_RETRY_MIC://上报麦位失败，重试
                    // Counter 0 and counter 1 each send one retry. At 2 the counter resets to 0,
                    // any queued retry is removed and nothing is sent.
                    if (micRetryCount >= MAX_RETRY_COUNT) {
                        micRetryCount = 0;
                        handler.removeMessages(MSG_RETRY_MIC);
                        return;
                    }
                    if (bundle != null) {
                        micRetryCount++;
                        // Resends the seat, result and remark that scheduleMicRetry packed into
                        // the message.
                        reportMicAction(bundle.getInt("micNum"),
                                bundle.getInt("actRes"),
                                bundle.getString("remark"));
                    }
                    break;
                case MSG_RETRY_ACTION:
                    if (actionRetryCount >= MAX_RETRY_COUNT) {
                        actionRetryCount = 0;
                        handler.removeMessages(MSG_RETRY_ACTION);
                        return;
                    }
                    if (bundle != null) {
                        actionRetryCount++;
                        // Resends the seat, result and actType that scheduleActionRetry packed
                        // into the message.
                        requestMicAction(bundle.getInt("micNum"),
                                bundle.getInt("actRes"),
                                bundle.getInt("actType"));
                    }
                    break;
            }
        }
    };
    private VoiceListener eventListener = new VoiceListener() {
        @Override
        public void onStopped() {
            // The engine has stopped, so every pending heartbeat tick and retry message is
            // dropped.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onMicOn() {
            // The first heartbeat tick comes 10 s after the mic opens. Each heartbeat response
            // then queues the next tick 30 s later.
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 10000);
        }

        @Override
        public void onTokenWillExpire() {
            requestAgoraToken();
        }

        @Override
        public void onError(int error) {
            // Every error code is logged. Codes 1 and 2 also show a global toast; any other code
            // is only logged.
            Logger.logError(TAG, "错误码=" + error + "==== 查看声网onError文档");
            switch (error) {
                case 1:
                    ToastUtils.showGlobalToast("房间错误");
                    break;
                case 2:
                    ToastUtils.showGlobalToast("进入房间失败，请重试");
                    break;
            }
        }

        @Override
        public void onRoleChanged(int selfRole, int slot, int userId) {
            // Passes selfRole as micNum, userId as actRes and slot as actType, in that order, to
            // requestMicAction.
            requestMicAction(selfRole, userId, slot);
        }

        @Override
        public void onMicResult(int roomRole, int slot, String roomId) {
            // Passes roomRole as micNum, slot as actRes and the room id string as remark to
            // reportMicAction.
            reportMicAction(roomRole, slot, roomId);
        }

        @Override
        public void onVolumeChanged(final String uid, final float volume, final int vad) {
            // Second heartbeat trigger, driven by volume reports. It fires only after a first
            // heartbeat has set the timestamp, only on the host seat and only after more than 30
            // s.
            if (lastHeartbeatTime != 0 && micStatus == 0
                    && System.currentTimeMillis() - lastHeartbeatTime > 30000L) {
                sendHeartbeat();
                lastHeartbeatTime = System.currentTimeMillis();
            }

            // In agora mode the listener call is posted to the handler's thread. In any other mode
            // it runs directly on the thread that delivered the callback.
            if (connectMode == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (volumeListener != null) {
                            volumeListener.onVolumeChanged(uid, volume, vad);
                        }
                    }
                });
                return;
            }

            if (volumeListener != null) {
                volumeListener.onVolumeChanged(uid, volume, vad);
            }
        }

        @Override
        public void setClientRole(boolean hasMic) {
            // Forwards hasMic to the activity as the speakable flag.
            if (speakStateListener != null) {
                speakStateListener.onSpeakStateChanged(hasMic);
            }
        }
    };

    ZegoVoiceRoomManager rtcEngine;
    AgoraManager agoraEngine;

    /**
     * Both engines are created and given the same listener, so callbacks from either one reach
     * eventListener whatever connectMode is. The agora engine is initialised with the application
     * context.
     */
    private VoiceConnectManager() {
        rtcEngine = ZegoVoiceRoomManager.getInstance();
        rtcEngine.setCallback(eventListener);

        agoraEngine = AgoraManager.getInstance();
        agoraEngine.init(NineShowApplication.appContext);
        agoraEngine.setVoiceListener(eventListener);
    }

    /**
     * Creates the instance on the first call without locking; later calls return the same object.
     */
    public static VoiceConnectManager getInstance() {
        if (instance == null) {
            instance = new VoiceConnectManager();
        }
        return instance;
    }

    private
    @Nullable
    Activity getActivity() {
        return activity;
    }

    /**
     * Asks the server for a renewed agora token for roomId, with renew=1. A non-empty token is
     * handed to the agora engine, but only in agora mode. Failures are ignored, and a response
     * without a data object ends in the generic catch.
     */
    private void requestAgoraToken() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("renew", 1);

        client.getSigned(LiveConnectApi.GET_AGORA_TOKEN_URL, params, new JsonResponseHandler2<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(TAG, "getAgoraToken  statusCode----" + statusCode);
                if (response != null && response.getCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(rawJsonResponse);
                        JSONObject data = json.optJSONObject("data");
                        String token = data.optString("token");
                        if (!TextUtils.isEmpty(token)) {
                            if (connectMode == 1 && agoraEngine != null) {
                                agoraEngine.renewToken(token);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }

    //region ================================ interface for manager

    /**
     * 加入房间
     *
     * @param roomId 房间id
     */
    public void joinChannel(String roomId) {
        // roomId is stored before any engine call, so later heartbeat and seat requests use the
        // new room even when the mode matches no engine.
        this.roomId = roomId;
        if (connectMode == 0 && rtcEngine != null) {
            rtcEngine.changeRoom(roomId);
        }

        if (connectMode == 1 && agoraEngine != null) {
            agoraEngine.joinChannel(roomId, false);
        }
    }

    //决定使用哪个引擎：1=声网，其他=zego
    public void setConnectMode(int mode) {
        // Only changes which engine later calls go to; a channel already joined is not moved to
        // the other engine.
        this.connectMode = mode;
    }

    public void release() {
        Logger.logDebug(TAG, "releaseData");
        // The request status and the seat are reset to -1. setMicStatus also passes that -1 on to
        // the current engine.
        ConnectVoiceInfo.myRequsetStatus = -1;
        setMicStatus(-1);
        if (connectMode == 0 && rtcEngine != null) {
            // zego mode releases the engine data and stops here. Agora mode leaves the channel
            // only if the engine reports it has not already left.
            rtcEngine.releaseData();
            return;
        }

        if (connectMode == 1 && agoraEngine != null && !agoraEngine.isChannelLeft()) {
            agoraEngine.leaveChannel();
        }
    }

    /**
     * 向服务器发送心跳，之后每30秒继续发送
     */
    public void sendHeartbeat() {
        // Sends the heartbeat asynchronously. Both callbacks queue the next tick 30 s on, so the
        // loop continues as long as the tick handler still sees the host seat.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        client.getSigned(LiveConnectApi.getInstance().getSetHeartLiveUrl(), params, new JsonResponseHandler2<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(TAG, "setHeartLive----chat=rawJsonResponse----" + rawJsonResponse);
                if (response != null && response.getCode() == 200) {
                    if (heartbeatFailCount != 0)
                        heartbeatFailCount = 0;
                } else {
                    // A rejected heartbeat moves the timestamp back 30 s so the next tick resends.
                    // Example: sent at 100000 ms and set back to 70000, a tick near 130000 sees
                    // about 60000 ms elapsed, which passes the check.
                    lastHeartbeatTime -= 30000L;
                }
                heartbeatReady = false;
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 30 * 1000);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Same setback after a transport failure, so the following tick retries instead of
                // waiting another full interval.
                lastHeartbeatTime -= 30000L;
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 30 * 1000);
            }
        });
    }

    /**
     * 停止心跳并广播主播下线
     */
    public void stopHeartbeat() {
        // Removes only the ticks already queued. A heartbeat response that arrives later still
        // queues a tick, which the tick handler ignores unless the host seat is held.
        if (handler != null)
            handler.removeMessages(MSG_HEARTBEAT);
        // Only the host seat resets lastHeartbeatTime. A zero value keeps the volume-driven
        // trigger idle until the next heartbeat is recorded.
        if (micStatus == 0) {
            lastHeartbeatTime = 0;
        }
        heartbeatReady = true;
        // Other components are told the host went offline through a broadcast with no extras.
        BroadcastManager.getInstance().sendBroadcast("action_voice_hostoffline", null);
    }

    public void resetEngine() {
        if (connectMode == 0 && rtcEngine != null) {
            // Only zego mode acts here, asking the engine to upload its log; agora mode does
            // nothing.
            rtcEngine.uploadLog();
        }
    }

    public int getConnectMode() {
        return connectMode;
    }
    //endregion

    //region ================================ interface for activity

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setSpeakStateListener(SpeakStateListener listener) {
        speakStateListener = listener;
    }

    //记录当前麦位并通知当前引擎
    public void setMicStatus(final int micNum) {
        // The seat is stored even when no engine matches the mode. zego receives it through
        // setCurrentOptMicNum and agora through setSeatIndex.
        micStatus = micNum;
        if (connectMode == 0 && rtcEngine != null) {
            rtcEngine.setCurrentOptMicNum(micNum);
            return;
        }

        if (connectMode == 1 && agoraEngine != null) {
            agoraEngine.setSeatIndex(micNum);
        }
    }

    public void setVolume(int isMic) {
        // isMic is passed to zego exitRoom, or to agora setClientRoleType followed by
        // setClientRole(false). The kick handling in handleVoiceConnectMessage passes 2.
        if (connectMode == 0 && rtcEngine != null) {
            rtcEngine.exitRoom(isMic);
            return;
        }

        if (connectMode == 1 && agoraEngine != null) {
            agoraEngine.setClientRoleType(isMic);
            agoraEngine.setClientRole(false);
        }
    }

    public void setMicMuted(boolean muted) {
        if (connectMode == 0 && rtcEngine != null) {
            // Only zego mode acts, passing muted to setAutoKickEnabled; agora mode ignores the
            // call.
            rtcEngine.setAutoKickEnabled(muted);
        }
    }

    public void requestMicSwitch(final int micNum, final boolean flag, final int confirmType) {
        String defUrl = LiveConnectApi.getInstance().getCloseQuietReportUrl();
        // flag true selects the open-quiet report URL and false the close-quiet one. The engine
        // mute itself is applied only after the server answers 200, in MicSwitchResponseHandler.
        String url = flag ? LiveConnectApi.getInstance().getOpenQuietReportUrl() : defUrl;

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("micNum", micNum);
        // actRes is fixed at 1, and confirmType is sent as actType.
        params.put("actRes", 1);
        params.put("actType", confirmType);
        client.postSigned(url, params, new MicSwitchResponseHandler(this, flag, micNum, confirmType));
    }

    //endregion

    public void reportMicAction(final int micNum, final int actRes, final String remark) {
        // In agora mode, results 1 and 2 go straight to the engine with no server request. The
        // seat index is set unless it is -1, and then setClientRole(true) is called.
        if (connectMode == 1 &&
                (actRes == 1 || actRes == 2)) {
            if (agoraEngine != null) {
                if (micNum != -1) {
                    agoraEngine.setSeatIndex(micNum);
                }
                agoraEngine.setClientRole(true);
            }
            return;
        }

        // Outside that agora path, a report without a seat is dropped.
        if (micNum == -1) return;

        String defUrl = LiveConnectApi.getInstance().getAcceptRequestReportUrl();
        // Seat 0 reports to the host-live URL and any other seat to the accept-request URL. Only
        // rid, actRes and remark are sent; the seat itself is not.
        final String url = micNum == 0 ? LiveConnectApi.getInstance().getSetHostLiveReportUrl() : defUrl;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("actRes", actRes);
        params.put("remark", remark);

        client.postSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(TAG, url + "  rawJsonResponse = " + rawJsonResponse);
                if (response != null) {
                    // 401 is treated like 200. Result 1 then makes zego take the mic. Result 6,
                    // the close that gets retried, tells the listener the mic closed when the seat
                    // is 0 and cancels further close retries.
                    if (response.getCode() == 200
                            || response.getCode() == 401) {
                        if (actRes == 1) {
                            try {
                                if (connectMode == 0 && rtcEngine != null) {
                                    rtcEngine.takeMic();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {//close mic and notify to outside ui
                            if (actRes == 6) {
                                if (micNum == 0 && volumeListener != null) {
                                    volumeListener.onMicClosed();
                                }
                                micRetryCount = 0;
                                handler.removeMessages(MSG_RETRY_MIC);
                            }
                        }
                    } else {
                        // For a close rejected in agora mode, the engine is switched to audience,
                        // but only on the first attempt, while micRetryCount is still 0.
                        if (connectMode == 1
                                && micRetryCount == 0
                                && actRes == 6
                                && agoraEngine != null) {
                            agoraEngine.setAudience(null);
                        }

                        // Only 402 gets further handling; other rejection codes end here with no
                        // retry. These three server messages end silently, with no toast and no
                        // retry.
                        if (response.getCode() == 402) {
                            if (TextUtils.equals("连麦数据非待上麦状态", response.getMessage())
                                    || TextUtils.equals("连麦申请非通过状态", response.getMessage())
                                    || TextUtils.equals("请求正在处理中，请稍等", response.getMessage())) {
                                return;
                            }

                            // A failed take-mic (result 1) shows the server message at once. A
                            // failed close shows it only when the retry budget is used up.
                            if (micRetryCount >= MAX_RETRY_COUNT
                                    || actRes == 1) {
                                ToastUtils.showAppToast(response.getMessage());
                            }
                            if (actRes == 6) {
                                scheduleMicRetry(MSG_RETRY_MIC, roomId, micNum, actRes, remark);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                // A transport failure is retried only for close reports (actRes 6). Every other
                // result gets no retry.
                if (actRes == 6) {
                    scheduleMicRetry(MSG_RETRY_MIC, roomId, micNum, actRes, remark);
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return data;
            }
        });
    }

    /**
     * 上报麦位动作，失败时重试
     *
     * @param micNum 麦位
     * @param actRes 动作结果
     * @param actType 动作类型
     */
    private void requestMicAction(final int micNum, final int actRes, final int actType) {
        // Nothing is sent while no user is logged in.
        if (NineShowApplication.currentUser == null) return;

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("micNum", micNum);
        params.put("actRes", actRes);
        params.put("actType", actType);

        client.postSigned(LiveConnectApi.getInstance().getSetHostLiveActionUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                // Every transport failure is retried through MSG_RETRY_ACTION, up to
                // MAX_RETRY_COUNT times.
                scheduleActionRetry(MSG_RETRY_ACTION, micNum, actRes, actType);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(TAG, LiveConnectApi.getInstance().getSetHostLiveActionUrl() + "rawJsonResponse = " + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200
                            || response.getCode() == 401) {
                        actionRetryCount = 0;
                        handler.removeMessages(MSG_RETRY_ACTION);
                    } else {
                        // Any code other than 200 or 401 is retried. 402 also toasts the server
                        // message. The one message saying the user's connect data does not exist
                        // ends without a retry.
                        if (response.getCode() == 402) {
                            ToastUtils.showGlobalToast(response.getMessage());
                        }

                        if (TextUtils.equals("用户连麦数据不存在", response.getMessage())) {
                            return;
                        }
                        scheduleActionRetry(MSG_RETRY_ACTION, micNum, actRes, actType);
                    }
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return data;
            }
        });
    }

    /**
     * 同步麦位与用户的对应
     *
     * @param list 当前麦位用户
     */
    public void updateMicList(ArrayList<MicBean> list) {
        // list must not be null, because its size is logged first. Only zego mode stores the
        // seat-to-user list.
        Logger.logDebug(TAG, "list == " + list.size());
        if (connectMode == 0 && rtcEngine != null) {
            rtcEngine.setMicUserList(list);
        }
    }

    /**
     * 处理连麦消息中与自己相关的麦位操作。
     *
     * @param chatMessage 连麦消息
     */
    public void handleVoiceConnectMessage(ChatMessage chatMessage) {
        ConnectVoiceInfo mConnectVoiceInfo = chatMessage.getVoiceLianMaiInfo();
        // Messages without connect info are ignored. Only commands whose srcuid is the current
        // user are applied below, and type-14 messages are not logged.
        if (UserChecks.isNull(mConnectVoiceInfo)) {
            return;
        }
        if (mConnectVoiceInfo.type != 14) {
            Logger.logDebug(TAG, "mConnectVoiceInfo = " + mConnectVoiceInfo.toString());
        }
        if (UserChecks.isCurrentUser(mConnectVoiceInfo.srcuid)) { //我发出去的指令
            switch (mConnectVoiceInfo.type) {
                //changeMIC 包含上麦和换麦
                case 9:
                    // Type 9 covers both taking a seat and changing seats, so the new seat number
                    // is used.
                    micStatus = mConnectVoiceInfo.srcNewMicNum;
                    setMicStatus(micStatus);
                    break;
                case 19: //响应主播发来的上麦操作
                    // Type 19 takes the seat and switches roomId to the message's rid when it is
                    // non-zero. It then reports result 1 for that seat, which sets the engine role
                    // in agora mode and, in zego mode, posts the report and then takes the mic.
                    micStatus = mConnectVoiceInfo.srcMicNum;
                    setMicStatus(micStatus);
                    if (mConnectVoiceInfo.rid != 0) { //房间id为当前直播间id
                        roomId = "" + mConnectVoiceInfo.rid;
                    }
                    reportMicAction(micStatus, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
                    break;
                case 17://响应主播关麦
                    micStatus = mConnectVoiceInfo.srcMicNum;
                    setMicStatus(micStatus);

                    // Close requested by the host: the close-quiet switch is sent with confirm
                    // type 2.
                    requestMicSwitch(micStatus, false, 2);
                    break;
                case 16://响应主播静麦
                    micStatus = mConnectVoiceInfo.srcMicNum;
                    // Quiet requested by the host: the seat is stored and given to the zego engine
                    // directly, not through setMicStatus, and then the open-quiet switch is sent.
                    rtcEngine.setCurrentOptMicNum(micStatus);
                    requestMicSwitch(micStatus, true, 2);
                    break;
                case 18://响应主播踢麦
                    // Kick requested by the host: setVolume(2) runs, and micStatus is left
                    // unchanged.
                    setVolume(2);
                    break;
            }
        }
    }

    public int getMicStatus() {
        return micStatus;
    }

    /**
     * 开房间，成功后直接上报主麦上麦
     *
     * @param roomId 房间id
     */
    public void openRoom(String roomId) {
        this.roomId = roomId;
        // The host seat is taken before the request is sent, so heartbeat checks already see seat
        // 0. Both location and province carry NineShowApplication.province.
        setMicStatus(0);

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("slogan", "");
        params.put("location", NineShowApplication.province);
        params.put("province", NineShowApplication.province);
        params.put("latitude", NineShowApplication.latitude);
        params.put("longitude", NineShowApplication.longitude);

        client.getSigned(LiveConnectApi.getInstance().getSendRequestUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                Logger.logInfo(TAG, "statusCode----" + statusCode + "----errorMsg----" + rawJsonData);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logInfo(TAG, "response----" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // On 200, seat 0 is reported as taken with result 1. That leads to the
                        // agora role path or the zego host-live report and takeMic described in
                        // reportMicAction.
                        reportMicAction(0, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
                    } else {
                        ToastUtils.showAppToast(response.getMessage());
                    }
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo result = null;
                try {
                    Gson gson = new GsonBuilder().create();
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Packs the close report into a Bundle and posts MSG_RETRY_MIC 3 s later; the handler reads
     * micNum, actRes and remark back from it.
     */
    private void scheduleMicRetry(final int msgId, final String roomId, final int micNum, final int actRes, final String remark) {
        Message message = Message.obtain();
        message.what = msgId;
        Bundle bundle = new Bundle();
        bundle.putString("rid", roomId);
        bundle.putInt("micNum", micNum);
        bundle.putInt("actRes", actRes);
        bundle.putString("remark", remark);

        message.setData(bundle);
        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * actType is added only when msgId is not MSG_RETRY_MIC. The callers here pass
     * MSG_RETRY_ACTION, so it is always included.
     */
    private void scheduleActionRetry(final int msgId, final int micNum, final int actRes, final int actType) {
        Message message = Message.obtain();
        message.what = msgId;
        Bundle bundle = new Bundle();
        bundle.putInt("actRes", actRes);
        bundle.putInt("micNum", micNum);
        if (msgId != MSG_RETRY_MIC) {
            bundle.putInt("actType", actType);
        }

        message.setData(bundle);
        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * Only zego mode acts, passing flag to rejoinRoom; agora mode ignores the call.
     */
    public void setVoiceEnabled(boolean flag) {
        if (connectMode == 0 && rtcEngine != null) {
            rtcEngine.rejoinRoom(flag);
        }
    }

    //region ================================ callback and respond listener

    /**
     * 开关麦请求的响应处理。
     */
    class MicSwitchResponseHandler extends BaseJsonHttpResponseHandler<BaseResultInfo> {
        final VoiceConnectManager outer;
        final boolean enable;
        final int micNum;
        final int actType;

        MicSwitchResponseHandler(VoiceConnectManager micNumer, boolean _enable, int _micNum, int atype) {
            outer = micNumer;
            enable = _enable;
            micNum = _micNum;
            actType = atype;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
            Logger.logInfo(TAG, enable + "  rawJsonResponse = " + rawJsonResponse);
            if (response != null) {
                // Only 200 applies the mute: zego mode mutes directly, and agora mode mutes with a
                // callback. 400 and 402 show the server message, while other codes and transport
                // failures are ignored.
                if (response.getCode() == 200) {
                    if (outer.connectMode == 0 && outer.rtcEngine != null) {
                        outer.rtcEngine.muteMic(enable);
                        return;
                    }

                    if (outer.connectMode == 1 && outer.agoraEngine != null) {
                        outer.agoraEngine.muteLocalAudio(enable, new MicSwitchCallback(this));
                    }
                } else if (response.getCode() == 400
                        || response.getCode() == 402) {
                    ToastUtils.showGlobalToast(response.getMessage());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {

        }

        @Override
        protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            BaseResultInfo data = null;
            try {
                Gson gson = new Gson();
                data = gson.fromJson(rawJsonData, BaseResultInfo.class);
            } catch (Exception e) {
                Logger.logError(e.toString());
            }
            return data;
        }
    }

    /**
     * Receives the agora mute result for one switch request through the handler it wraps.
     */
    class MicSwitchCallback implements ClientRoleCallback {
        final MicSwitchResponseHandler handler;

        MicSwitchCallback(MicSwitchResponseHandler micSwitchHandler) {
            handler = micSwitchHandler;
        }

        @Override
        public void onMuteResult(int code) {
            // A negative result resends the switch with the opposite flag for the same seat and
            // type. Example: a failed mute with enable true posts the close-quiet URL.
            if (code < 0) {
                handler.outer.requestMicSwitch(handler.micNum, !handler.enable, handler.actType);//结果失败上报反状态
            }
        }

        @Override
        public void onRoleResult(int code) {

        }
    }

    /**
     * Implemented by the activity. It gets volume reports from either engine, and onMicClosed when
     * the server confirms a host-seat close.
     */
    public interface VolumeListener {
        void onVolumeChanged(String uid, float volume, int quality);

        void onMicClosed();
    }

    /**
     * Gets hasMic from the engine's setClientRole callback as the speakable flag.
     */
    public interface SpeakStateListener {
        void onSpeakStateChanged(boolean speakable);
    }
    //endregion
}
