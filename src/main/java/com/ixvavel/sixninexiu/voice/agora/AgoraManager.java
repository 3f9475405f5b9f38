/*
 * Wraps one shared Agora RtcEngine for a voice room. init creates the engine with an event
 * handler, joinChannel sets the live-broadcast profile, the role and volume reporting before
 * joining, and release drops the engine and destroys it on a background thread that the next init
 * waits for. Shared singleton state (seat index, role, last activity time) decides which engine
 * events reach the VoiceListener and the AudioMixingListener. Role and mute changes report their
 * result to a one-off ClientRoleCallback, or to the VoiceListener when no callback is given.
 */
package com.ixvavel.sixninexiu.voice.agora;

import android.content.Context;
import android.util.Log;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.voice.VoiceListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;

public class AgoraManager {

    public static final String TAG = "AgoraManager";
    private RtcEngine rtcEngine;
    /**
     * Set true only by leaveChannel when an engine exists, and reset to false by every joinChannel
     * call, whatever the join returns.
     */
    private boolean channelLeft = false;
    public boolean isChannelLeft() {
        return channelLeft;
    }

    /**
     * Created lazily by getInstance, with the null check repeated under the class lock so
     * concurrent first calls build one instance.
     */
    private static AgoraManager INSTANCE;
    private String channelName = "";

    /**
     * Uid passed to joinChannel; taken from the current user in init and narrowed to int, and
     * stays 0 if no user is logged in.
     */
    private int localUid = 0;

    /**
     * -1 means the local user holds no seat; mic results, role-change reports and audio-mixing
     * events are suppressed then, and release resets it to -1.
     */
    private int seatIndex = -1;

    /**
     * Changed only through setClientRoleType; it is passed as the old role in onRoleChanged and is
     * not updated by the role-switch methods.
     */
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;

    public static AgoraManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AgoraManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AgoraManager();
                }
            }
        }
        return INSTANCE;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            channelLeft = true;
        }
    }

    private Context context;

    private VoiceListener voiceListener;

    private AudioMixingListener audioMixingListener;

    /**
     * Runs RtcEngine.destroy after release; init joins it so a new engine is never created while
     * the previous one is still being destroyed.
     */
    private Thread destroyThread;

    public void setAudioMixingListener(AudioMixingListener audioMixingListener) {
        this.audioMixingListener = audioMixingListener;
    }

    /**
     * Must run before joinChannel or any role or mute call. If the engine cannot be created, the
     * listener gets ERROR_INIT and the failure is rethrown unchecked, so callers see a crash
     * rather than a null engine.
     */
    public void init(Context ctx) {
        context = ctx;
        UserBase userInfo = NineShowApplication.currentUser;
        if (userInfo != null)
            localUid = (int) userInfo.getUid();

        // If the waiting thread is interrupted, the interrupt flag is restored and creation
        // proceeds without waiting further.
        if (destroyThread != null) {
            try {
                destroyThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            destroyThread = null;
        }

        try {
            rtcEngine = RtcEngine.create(ctx.getApplicationContext(), "YOUR_AGORA_APP_ID", eventHandler);
            rtcEngine.setLogFilter(15);
            String logPath = FileUtils.getLogFilePath(ctx);

            rtcEngine.setLogFile(logPath);
            Logger.logError(TAG, "Agora init success    SdkVersion = " + RtcEngine.getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "Agora init fail " + e.getMessage());
            if (voiceListener != null) voiceListener.onError(VoiceListener.ERROR_INIT);
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Seat 0 mutes by turning the recording volume down, other seats stop the local audio stream.
     */
    public void muteLocalAudio(boolean bo, ClientRoleCallback callback){
        int code;
        if (seatIndex == 0){
            if (bo) {
                code = rtcEngine.adjustRecordingSignalVolume(0);
            } else {
                code = rtcEngine.adjustRecordingSignalVolume(100);
            }
        } else {
            code = rtcEngine.muteLocalAudioStream(bo);
        }
        // With a callback, only the callback sees the SDK return code; without one, a negative
        // code is reported as ERROR_MUTE.
        if (callback != null) {
            callback.onMuteResult(code);
            return;
        } else if (code < 0) {
            if (voiceListener != null) voiceListener.onError(VoiceListener.ERROR_MUTE);
        }
    }

    /**
     * Lazily builds one shared audio-focused transcoding config with a tiny 16x16 video canvas;
     * every call returns the same instance, so edits by one caller are seen by all.
     */
    public LiveTranscoding getTranscoding() {
        if (transcoding == null) {
            transcoding = new LiveTranscoding();
            transcoding.width = 16;
            transcoding.height = 16;
            transcoding.videoBitrate = 1;
            transcoding.audioChannels = 1;
            transcoding.videoFramerate = 5;
            transcoding.audioBitrate = 48;
            transcoding.videoFramerate = 15;
        }
        return transcoding;
    }

    private LiveTranscoding transcoding;

    /**
     * Places the user at the origin of the 16x16 canvas, fully opaque, so it lines up with the
     * config from getTranscoding.
     */
    public LiveTranscoding.TranscodingUser createTranscodingUser(int uid) {
        LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
        user.uid = uid;
        user.alpha = 1;
        user.zOrder = 0;
        user.audioChannel = 0;
        user.x = 0;
        user.y = 0;
        user.width = 16;
        user.height = 16;
        return user;
    }

    private long lastActiveTime = 0L;
    private int micState = -1;
    /**
     * Receives engine callbacks on the SDK's thread and forwards the relevant ones to the
     * listeners held by this manager.
     */
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            int volume = totalVolume;
            // Nothing is reported for an empty speaker list or when no VoiceListener is set.
            if (voiceListener == null || speakers.length <= 0) return;
            for (int i = 0; i < speakers.length; i++) {
                int uid = speakers[i].uid;
                volume = speakers[i].volume;
                Logger.logError(TAG, "SoundLevel  uid " + uid + "        vad  =  " + speakers[i].vad + "     volume = " +
                        speakers[i].volume);
                // Uid 0 is the local user in the engine's volume report, so it is treated
                // specially and then renamed to the logged-in user's uid.
                if (uid == 0) {
                    // Counts as activity on the first report, or when more than 10 s have passed
                    // and the volume exceeds 30; an unseated user is then switched to audience,
                    // which refreshes the role.
                    if (lastActiveTime == 0 || (System.currentTimeMillis() - lastActiveTime > 10000 && speakers[i].volume > 30)) {
                        lastActiveTime = System.currentTimeMillis();
                        if (seatIndex == -1) {
                            setClientRole(false);
                        }
                    }
                    UserBase user = NineShowApplication.currentUser;
                    if (user != null) {
                        uid = (int) user.getUid();
                        volume = speakers[i].volume;
                        // The local level is replaced by a fixed value: voice detected (vad 1)
                        // gives 40, any other nonzero level gives 10, and 0 stays 0.
                        if (speakers[i].volume > 0) {
                            if (speakers[i].vad == 1) {
                                volume = 40;
                            } else {
                                volume = 10;
                            }
                        }
                    }
                }
                // Levels below 30 collapse to 6. Example: a remote speaker at 25 is reported as 6,
                // at 120 as 120; a local speaker with vad 1 is reported as 40, and one without
                // voice ends as 10 and then 6.
                if (volume < 30) volume = 6;
                voiceListener.onVolumeChanged(uid + "", volume, seatIndex);
            }
        }

        @Override
        public void onActiveSpeaker(int uid) {
            super.onActiveSpeaker(uid);
            Logger.logError("zhongp", "onActiveSpeaker: ====>" + uid);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.logError(TAG, "onJoinChannelSuccess: ");
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            Logger.logError(TAG, "onAudioRouteChanged: ");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Logger.logError(TAG, "onLeaveChannel:");
        }

        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            super.onLastmileProbeResult(result);
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            Logger.logError(TAG, "onNetworkTypeChanged: ");
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            Logger.logError(TAG, "onClientRoleChanged oldRole" + oldRole + "newRole==" + newRole);
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            super.onAudioMixingStateChanged(state, reason);
            // Mixing state reaches its listener only while the user holds a seat.
            if (audioMixingListener == null || seatIndex == -1) return;
            audioMixingListener.onAudioMixingState(state, reason);
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
        }

        @Override
        public void onTranscodingUpdated() {
            super.onTranscodingUpdated();
            Logger.logError(TAG, "onTranscodingUpdated");
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            Logger.logError(TAG, "onUserMuteAudio" + muted);
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            Logger.logError(TAG, "onRtmpStreamingStateChanged===state===" + state);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Logger.logError(TAG, "onUserOffline:");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Logger.logError(TAG, "onRejoinChannelSuccess: ");
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            // Forwards the raw SDK error code, unlike the other paths, which pass the ERROR_
            // constants.
            if (voiceListener != null) voiceListener.onError(err);
            Logger.logError(TAG, "onError: =====>" + err);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Logger.logError(TAG, "onUserJoined: ");
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            // The listener is expected to get a fresh token and hand it to renewToken.
            if(voiceListener != null)
            voiceListener.onTokenWillExpire();
        }
    };

    /**
     * The room id is stored even when no engine exists, in which case nothing else happens.
     */
    public void joinChannel(String roomId, boolean asRole) {
        channelName = roomId;
        if (rtcEngine == null) return;
        //设置频道模式 1为直播
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        //设置音频配置
        rtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, 1);
        setClientRole(asRole);
        //设置是否上报说话人音量 param1 : 上报间隔
        rtcEngine.enableAudioVolumeIndication(300,3, true);
        // Joins with the shared token and the uid from init; a negative return is reported as
        // ERROR_JOIN.
        int i = rtcEngine.joinChannel(ConnectVoiceInfo.agoia_token, channelName, "agron", localUid);
        channelLeft = false;
        if (i < 0) if (voiceListener != null) voiceListener.onError(VoiceListener.ERROR_JOIN);
    }

    /**
     * Restores recording volume to 100 first, which undoes a seat-0 mute done by muteLocalAudio.
     */
    private void setBroadcasterRole(ClientRoleCallback callback) {
        rtcEngine.adjustRecordingSignalVolume(100);
        int cor = rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // With a callback, only the callback gets the result and the ERROR_ROLE check is skipped.
        if (callback != null) {
            callback.onRoleResult(cor);
            return;
        } else if (voiceListener != null && seatIndex != -1) {
            if(cor == 0){
                lastActiveTime = System.currentTimeMillis();
                voiceListener.onMicOn();
            }
            voiceListener.onMicResult(seatIndex, cor == 0 ? 6 : 7, cor == 0 ? "上麦成功了" : "上麦失败了");
        }
        if (cor < 0) {
            if (voiceListener != null) voiceListener.onError(VoiceListener.ERROR_ROLE);
        }
    }

    /**
     * Unlike the broadcaster path, onRoleChanged is sent before the callback check, so it fires
     * for seated users even when a callback is given.
     */
    private void setAudienceRole(ClientRoleCallback callback) {
        int i = rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        Logger.logDebug(TAG, "RoleAudience   i = " + i);
        if (voiceListener != null && seatIndex != -1)
            voiceListener.onRoleChanged(seatIndex, this.clientRole, i == 0 ?
                    Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        // With a callback, a negative result goes only to the callback, not to ERROR_ROLE.
        if(callback != null) {
            callback.onRoleResult(i);
            return;
        }
        if (i < 0) {
            if (voiceListener != null) voiceListener.onError(VoiceListener.ERROR_ROLE);
        }
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * The SDK result is only logged; nothing is reported to the listener, and the call is ignored
     * before init.
     */
    public void renewToken(String token) {
        if (rtcEngine == null) return;
        int i = rtcEngine.renewToken(token);
        Logger.logDebug(TAG, "RenewToken    i = " + i);
    }


    public void setClientRole(boolean bo) {
        setClientRoleWith(bo, null);
    }

    /**
     * True switches to broadcaster and false to audience; a null callback routes results to the
     * VoiceListener.
     */
    public void setClientRoleWith(boolean bo, ClientRoleCallback callback) {
        Logger.logError(TAG, "setClientRole: bo======" + bo);
        if (bo) setBroadcasterRole(callback);
        else setAudienceRole(callback);
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setClientRoleType(int clientRole){
        this.clientRole = clientRole;
    }

    /**
     * Switches to audience without notifying the listener or checking the result.
     */
    public void setAudience(ClientRoleCallback callback) {
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
    }


    /**
     * Clears seat and activity state and drops the listener, so no events are forwarded after
     * this.
     */
    public void release() {
        seatIndex = -1;
        lastActiveTime = 0;
        if (rtcEngine != null) rtcEngine = null;
        if (voiceListener != null) voiceListener = null;
        // Destruction runs off the calling thread; the thread is kept so the next init can wait
        // for it.
        destroyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RtcEngine.destroy();
            }
        });
        destroyThread.start();
    }

}
