// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here): rooms, reliable messages and IM stay in this process.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoGetReliableMessageCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoReliableMessageCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoSendReliableMessageCallback;
import com.zego.zegoliveroom.entity.ZegoReliableMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {

    public interface SDKContext {
        Application getAppContext();

        String getSoFullPath();

        String getLogPath();
    }

    public interface SDKContextEx extends SDKContext {
        long getLogFileSize();

        String getSubLogFolder();
    }

    /** Reliable messages of every room: roomID -> type -> message. */
    private static final Map<String, Map<String, ZegoReliableMessage>> sReliableMessages = new HashMap<>();
    private static SDKContext sSDKContext;
    private static int sMessageSeq;

    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private boolean mInited;
    private String mRoomID;
    private String mUserID;
    private String mUserName;
    private IZegoIMCallback mIMCallback;
    private IZegoAVEngineCallback mAVEngineCallback;
    private IZegoReliableMessageCallback mReliableMessageCallback;

    /**
     * Like the other static setters here with empty bodies, this changes nothing, whereas the real
     * SDK applies the setting to its native engine.
     */
    public static void setTestEnv(boolean useTestEnv) {
    }

    public static void setVerbose(boolean verbose) {
    }

    public static void setSDKContext(SDKContext context) {
        sSDKContext = context;
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setConfig(String config) {
    }

    public static void uploadLog() {
    }

    public static boolean setCustomToken(String token) {
        return token != null;
    }

    /**
     * Only checks that the ID is non-empty and stores nothing; the user of a login here comes from
     * loginRoom's own arguments.
     */
    public static boolean setUser(String userID, String userName) {
        return userID != null && userID.length() > 0;
    }

    public static void setBusinessType(int type) {
    }

    public static void requireHardwareEncoder(boolean require) {
    }

    public static void requireHardwareDecoder(boolean require) {
    }

    public boolean initSDK(long appID, byte[] appSign) {
        return initSDK(appID, appSign, null);
    }

    public boolean initSDK(long appID, byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        // The appID is ignored and no server checks the sign; the real SDK can report a failed
        // init through onInitSDK, but here the code passed is 0.
        if (sSDKContext == null || appSign == null || appSign.length == 0) {
            return false;
        }
        mInited = true;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitSDK(0);
                }
                if (mAVEngineCallback != null) {
                    mAVEngineCallback.onAVEngineStart();
                }
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        mInited = false;
        mUIHandler.removeCallbacksAndMessages(null);
        return true;
    }

    public boolean loginRoom(final String roomID, String userID, String userName, final IZegoLoginCompletionCallback callback) {
        if (!mInited || roomID == null || roomID.length() == 0) {
            return false;
        }
        mRoomID = roomID;
        mUserID = userID;
        mUserName = userName;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (roomID.equals(mRoomID) && callback != null) {
                    callback.onLoginCompletion(0);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        mRoomID = null;
        return true;
    }

    /**
     * Nothing is captured or sent; the result only tells whether a room is joined.
     */
    public boolean startPublishing(String streamID, String title, int flag) {
        return mRoomID != null;
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean setStreamExtraInfo(String extraInfo) {
        return mRoomID != null;
    }

    public boolean setCaptureVolume(int volume) {
        return true;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        return true;
    }

    public boolean sendCustomCommand(String[] memberIDs, String content, final IZegoCustomCommandCallback callback) {
        if (mRoomID == null) {
            return false;
        }
        final String roomID = mRoomID;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendCustomCommand(0, roomID);
                }
            }
        });
        return true;
    }

    /**
     * No code here calls the stored IM or reliable-message callbacks, so no incoming messages,
     * commands or updates arrive, unlike the real SDK.
     */
    public void setZegoIMCallback(IZegoIMCallback callback) {
        mIMCallback = callback;
    }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback callback) {
        mAVEngineCallback = callback;
    }

    public void setReliableMessageCallback(IZegoReliableMessageCallback callback) {
        mReliableMessageCallback = callback;
    }

    public boolean sendBigRoomMessage(int type, int category, String content, final IZegoBigRoomMessageCallback callback) {
        if (mRoomID == null || content == null) {
            return false;
        }
        final String roomID = mRoomID;
        final String messageID = String.valueOf(++sMessageSeq);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendBigRoomMessage(0, roomID, messageID);
                }
            }
        });
        return true;
    }

    public boolean getReliableMessage(String[] types, final IZegoGetReliableMessageCallback callback) {
        if (mRoomID == null) {
            return false;
        }
        final String roomID = mRoomID;
        Map<String, ZegoReliableMessage> room = sReliableMessages.get(roomID);
        final List<ZegoReliableMessage> found = new ArrayList<>();
        for (String type : types) {
            ZegoReliableMessage message = room == null ? null : room.get(type);
            if (message != null) {
                found.add(message);
            }
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetReliableMessage(0, roomID, found.toArray(new ZegoReliableMessage[0]));
            }
        });
        return true;
    }

    /** Stores the message when latestSeq matches the stored one; otherwise answers the seq-inconsistent error 52001009. */
    public boolean sendReliableMessage(String content, final String type, long latestSeq, final IZegoSendReliableMessageCallback callback) {
        if (mRoomID == null) {
            return false;
        }
        final String roomID = mRoomID;
        // Reliable messages live in this process's static map, so other devices in the room never
        // see them, while the real SDK keeps them on its server.
        Map<String, ZegoReliableMessage> room = sReliableMessages.get(roomID);
        if (room == null) {
            room = new HashMap<>();
            sReliableMessages.put(roomID, room);
        }
        ZegoReliableMessage stored = room.get(type);
        final int errorCode;
        final long seq;
        if ((stored == null ? 0 : stored.latestSeq) != latestSeq) {
            errorCode = 52001009;
            seq = latestSeq;
        } else {
            ZegoReliableMessage message = new ZegoReliableMessage();
            message.type = type;
            message.content = content;
            message.latestSeq = latestSeq + 1;
            message.fromUserId = mUserID;
            message.fromUserName = mUserName;
            message.sendTime = System.currentTimeMillis();
            room.put(type, message);
            errorCode = 0;
            seq = message.latestSeq;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSendReliableMessage(errorCode, roomID, type, seq);
            }
        });
        return true;
    }

    /**
     * From here down, settings return true or a null check and change nothing in this stub.
     */
    public boolean enableLoopback(boolean enable) {
        return true;
    }

    public boolean setAudioBitrate(int bitrate) {
        return true;
    }

    public boolean setAudioChannelCount(int count) {
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        return true;
    }

    public boolean enableAGC(boolean enable) {
        return true;
    }

    public boolean enableDTX(boolean enable) {
        return true;
    }

    public boolean enableVAD(boolean enable) {
        return true;
    }

    public boolean enableTrafficControl(int properties, boolean enable) {
        return true;
    }

    public boolean enableAECWhenHeadsetDetected(boolean enable) {
        return true;
    }

    public boolean setLatencyMode(int mode) {
        return true;
    }

    public boolean setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean setAVConfig(com.zego.zegoliveroom.constants.ZegoAvConfig config) {
        return config != null;
    }

    public boolean enableRateControl(boolean enable) {
        return true;
    }

    public boolean enableBeautifying(int feature) {
        return true;
    }

    public boolean setPolishStep(float step) {
        return true;
    }

    public boolean setWhitenFactor(float factor) {
        return true;
    }

    public boolean setSharpenFactor(float factor) {
        return true;
    }
}
