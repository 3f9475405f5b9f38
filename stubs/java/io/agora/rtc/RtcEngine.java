// Stand-in for the Agora RTC SDK's engine (voice engine, not rebuilt here): keeps channel and role and reports join, leave and role changes; no audio.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private static RtcEngine engine;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String mixingPath;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine at a time, as the SDK keeps it: a second create returns the first until destroy. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (engine == null) {
            engine = new RtcEngine(handler);
        }
        return engine;
    }

    public static synchronized void destroy() {
        engine = null;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        uid = optionalUid;
        // Success is reported at once, with elapsed 0, on the caller's thread before joinChannel
        // returns; the Agora SDK connects first and reports later on its own callback thread.
        if (handler != null) handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        if (handler != null) handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        return 0;
    }

    public int renewToken(String token) {
        return token == null ? -2 : 0;
    }

    public int setClientRole(int newRole) {
        if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) {
            return -2;
        }
        int oldRole = role;
        role = newRole;
        if (oldRole != newRole && channel != null && handler != null) handler.onClientRoleChanged(oldRole, newRole);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return channel == null ? -7 : 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || filePath.isEmpty()) {
            return -2;
        }
        mixingPath = filePath;
        return 0;
    }

    public int pauseAudioMixing() {
        return mixingPath == null ? -3 : 0;
    }

    public int resumeAudioMixing() {
        return mixingPath == null ? -3 : 0;
    }

    public int stopAudioMixing() {
        mixingPath = null;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return volume < 0 || volume > 100 ? -2 : 0;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        return volume < 0 || volume > 100 ? -2 : 0;
    }
}
