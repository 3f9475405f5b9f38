/*
 * Implements a singleton entry point for a voice chatroom built on ZegoLiveRoom. setupContext
 * stores the app credentials and the user, shared() creates the instance, and joinChatroom
 * initialises the SDK, creates the room, state-sync and music managers, replays stored audio
 * settings and logs in. After login the seat list is a JSON state kept under the key "seats" in
 * the state-sync manager. Seat methods turn requests into business operations, validate and apply
 * them inside a state generator, and each received state is parsed into mSeats, then analysed to
 * start or stop publishing, set per-user volumes and raise seat callbacks. A numeric login-status
 * machine, fed by join, leave, room-manager and seat-sync events, decides which login events reach
 * listeners; most listener calls are posted to the main thread through mUiHandler, while several
 * engine and IM events are forwarded on the thread that delivered them.
 */
package com.zego.chatroom;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zego.chatroom.block.ZegoOperationGroupBlock;
import com.zego.chatroom.callback.CompletionCallback;
import com.zego.chatroom.callback.ZegoChatroomCMDCallback;
import com.zego.chatroom.callback.ZegoChatroomCallback;
import com.zego.chatroom.callback.ZegoChatroomIMCallback;
import com.zego.chatroom.callback.ZegoChatroomSendCustomCmdCallback;
import com.zego.chatroom.callback.ZegoChatroomSendRoomMessageCallback;
import com.zego.chatroom.callback.ZegoSeatUpdateCallback;
import com.zego.chatroom.config.ZegoChatroomAudioReverbConfig;
import com.zego.chatroom.config.ZegoChatroomLiveConfig;
import com.zego.chatroom.constants.ZegoChatroomLoginEvent;
import com.zego.chatroom.constants.ZegoChatroomLoginStatus;
import com.zego.chatroom.constants.ZegoChatroomReconnectStopReason;
import com.zego.chatroom.entity.ZegoChatroomMessage;
import com.zego.chatroom.entity.ZegoChatroomSeat;
import com.zego.chatroom.entity.ZegoChatroomSeatBusinessOperation;
import com.zego.chatroom.entity.ZegoChatroomSeatUpdateInfo;
import com.zego.chatroom.entity.ZegoChatroomUser;
import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.entity.ZegoUser;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.zego.chatroom.manager.log.ZegoLogManager;
import com.zego.chatroom.manager.musicplay.ZegoMusicPlayer;
import com.zego.chatroom.manager.room.ZegoLoginRoomCallback;
import com.zego.chatroom.manager.room.ZegoRoomInfo;
import com.zego.chatroom.manager.room.ZegoRoomManager;
import com.zego.chatroom.manager.room.ZegoRoomManagerCallback;
import com.zego.chatroom.manager.room.ZegoRoomManagerErrorHelper;
import com.zego.chatroom.manager.room.ZegoRoomManagerLiveStatusCallback;
import com.zego.chatroom.manager.room.ZegoSendCustomCmdCallback;
import com.zego.chatroom.manager.room.ZegoUserLiveInfo;
import com.zego.chatroom.manager.room.ZegoUserLiveQuality;
import com.zego.chatroom.manager.state.StateGenerator;
import com.zego.chatroom.manager.state.StateGeneratorException;
import com.zego.chatroom.manager.state.ZegoSetStateCallback;
import com.zego.chatroom.manager.state.ZegoStateSyncErrorHelper;
import com.zego.chatroom.manager.state.ZegoStateSyncManager;
import com.zego.chatroom.manager.state.ZegoStateUpdateCallback;
import com.zego.chatroom.manager.state.ZegoSyncStateCallback;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatBlankMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatCloseMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatMuteMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatPublishMetaOperation;
import com.zego.chatroom.utils.ZegoChatroomErrorHelper;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioProcessing;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioReverbMode;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Zego Chatroom 主要类，业务操作入口类
 */
public class ZegoChatroom implements ZegoRoomManagerCallback, ZegoRoomManagerLiveStatusCallback,
        ZegoStateUpdateCallback, IZegoAVEngineCallback, IZegoIMCallback {

    private static final String TAG = ZegoChatroom.class.getSimpleName();

    /**
     * Upper bound on the seat count accepted by joinChatroom; for example a list of 13 seats is
     * rejected with login event 2.
     */
    private static final int ZEGO_MAX_PUBLISH_COUNT = 12;

    /**
     * Key under which the seat list is stored, synced and updated in ZegoStateSyncManager;
     * onStateUpdate ignores every other state type.
     */
    private static final String SEATS_RELIABLE_MESSAGE_TYPE = "seats";

    /**
     * Singleton created lazily by shared() and cleared by releaseShared(); setupContext refuses to
     * run while it is non-null.
     */
    private static ZegoChatroom sInstance;

    /**
     * Bound to the main looper, so every Runnable posted here runs listener callbacks on the main
     * thread, in the order they were posted.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private static Application sApplication;

    /**
     * Kept in a static field so that a level chosen before setupContext is applied when
     * setupContext calls setLogVerbose.
     */
    private static boolean isVerbose;

    /**
     * Set to true when initSDK returns true. It is cleared when the asynchronous init reports a
     * non-zero code or when the engine is released, so the next join calls initSDK again.
     */
    private boolean isHaveInitSDK;

    private ZegoLiveRoom mZegoLiveRoom;

    private ZegoRoomManager mZegoRoomManager;

    private ZegoStateSyncManager mZegoStateSyncManager;

    private ZegoMusicPlayer mMusicPlayer;

    /**
     * Credentials and user stored by setupContext; shared() checks them before creating the
     * instance, and loginRoom and the managers read sUser as the local identity.
     */
    private static long sAppID;

    private static byte[] sAppSign;

    private static ZegoChatroomUser sUser;

    /**
     * Latest seat list received from the state-sync manager; null until the first seats state
     * arrives and again after reset().
     */
    private List<ZegoChatroomSeat> mSeats;
    /**
     * Seats passed to joinChatroom, written as the initial state only when the room has no seats
     * state yet.
     */
    private List<ZegoChatroomSeat> mInitialSeats;
    /**
     * Set while a takeSeatAtIndex request is in flight, so that analyzeLiveStatus does not stop
     * the stream started for it before the result arrives.
     */
    private boolean isWaitSeatsSyncForTakeSeat;
    // 座位同步失败时置为 true，用于修正自动重连停止的原因
    private boolean isSeatSyncError;
    /**
     * True when this client wrote the initial seats and the current user is among them, so the
     * user's first appearance on a seat is reported as taking a seat rather than as a pick-up.
     */
    private boolean isDefaultSeatsOnMic;

    /**
     * Starts at 0; joinChatroom compares it with the config's mode and rebuilds the engine only
     * when they differ.
     */
    private int mAudioDeviceMode;
    /**
     * Volumes and mute flags are stored here so that applyLocalConfig can replay them onto a
     * freshly created engine.
     */
    private int mLocalVolume;
    private int mRemoteVolume;
    private boolean isMuteMic;
    private boolean isMuteSpeaker;

    /**
     * Stored audio effect settings, replayed by applyLocalConfig on every join.
     */
    private int mVirtualStereoAngle;
    private ZegoChatroomAudioReverbConfig mAudioReverbConfig;
    private float mVoiceChangeValue;
    private boolean mEnableLoopback;
    private boolean mEnableUserStateUpdate;

    /**
     * Reconnect settings and token are kept here and pushed into the room manager when
     * initializeManagerIfNeeded creates it.
     */
    private boolean isAutoReconnectRoom;
    private int mReconnectTimeoutSec;
    private String mToken;

    /**
     * Grouping state for runSeatOperationGroup: while the flag is true, the seat methods append
     * their operations and callbacks to these two lists instead of sending them.
     */
    private boolean isRunGroupOperation = false;
    private List<ZegoChatroomSeatBusinessOperation> mBusinessOperations;
    private List<ZegoSeatUpdateCallback> mGroupCallbacks;

    /**
     * Listener lists. Some events reach them on the main thread through mUiHandler, others
     * directly on the thread that delivered the engine event.
     */
    private List<ZegoChatroomCallback> mZegoChatroomCallbacks;
    private List<ZegoChatroomIMCallback> mZegoChatroomIMCallbacks;
    private List<ZegoChatroomCMDCallback> mZegoChatroomCMDCallbacks;
    /**
     * Chatroom login status from 0 to 4, changed only by updateLoginStatusWithLoginEvent;
     * joinChatroom requires it to be 0.
     */
    private int mChatroomLoginStatus = 0;

    /**
     * Users currently known in the room, kept in step by onUserUpdate so that full updates can be
     * diffed into join and leave lists; cleared by reset().
     */
    private Set<ZegoChatroomUser> mCurrentUserSet;

    /**
     * 设置是否使用测试环境
     *
     * @param useTestEnv true 为测试环境，false 为正式环境
     */
    public static void setUseTestEnv(boolean useTestEnv) {
        // The engine's environment and its verbose mode both follow the same flag.
        ZegoLiveRoom.setTestEnv(useTestEnv);
        ZegoLiveRoom.setVerbose(useTestEnv);
    }

    /**
     * Sets the defaults that applyLocalConfig later pushes to the engine: volumes of 100, mic and
     * speaker on, a stereo angle of 90 (virtual stereo off), no reverb or voice change, and auto
     * reconnect on with a 600 second timeout.
     */
    private ZegoChatroom() {
        Logger.logInfoFormat(TAG, "ZegoChatroom() init");
        mZegoLiveRoom = new ZegoLiveRoom();
        mLocalVolume = 100;
        mRemoteVolume = 100;
        isMuteMic = false;
        isMuteSpeaker = false;
        mVirtualStereoAngle = 90;
        mAudioReverbConfig = null;
        mVoiceChangeValue = 0;
        mEnableLoopback = false;
        mEnableUserStateUpdate = false;
        isAutoReconnectRoom = true;
        mReconnectTimeoutSec = 600; // 默认 10 分钟

        mZegoChatroomCallbacks = new ArrayList<>();
        mZegoChatroomIMCallbacks = new ArrayList<>();
        mZegoChatroomCMDCallbacks = new ArrayList<>();

        mCurrentUserSet = new HashSet<>();
    }

    /**
     * 设置上下文与鉴权信息，需要在调用{@link ZegoChatroom#shared()}获取实例之前调用。
     *
     * @param context 上下文
     * @param user    当前用户
     * @param appID   由即构提供的数字 ID。
     * @param appSign 由即构提供的应用签名
     * @return true 代表设置成功
     */
    public static boolean setupContext(Context context, ZegoChatroomUser user, long appID, byte[] appSign) {
        // appSign must be non-null, since its length is read for this log line before any check.
        Logger.logInfoFormat(TAG, "setupContext context: %1$s, user: %2$s, appID: %3$d, appSign.length: %4$d",
                context, user, appID, appSign.length);
        // Credentials can change only before the singleton exists; once shared() has created it,
        // the call is ignored and false is returned.
        if (sInstance != null) {
            Logger.logInfoFormat(TAG, "ZegoChatroom setupContext sInstance != null，请先执行setupContext()方法后，再尝试获取sInstance");
            return false;
        }

        // An invalid user throws instead of returning false, so no instance can be built without a
        // usable identity.
        if (user == null || !user.isValid()) {
            throw new IllegalArgumentException("用户无效，user不能为null，" +
                    "并且user.userID和user.userName 不能是null或者\"\"");
        }

        sAppID = appID;
        sAppSign = appSign;
        // A clone is stored, so later changes to the caller's user object do not alter the
        // identity used for login and seat ownership.
        sUser = user.clone();
        // The application context is kept rather than the given context, so this static field does
        // not hold on to an Activity.
        sApplication = (Application) context.getApplicationContext();

        // The engine receives the stored application through this SDKContext; the library and log
        // paths are returned as null.
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @NonNull
            @Override
            public Application getAppContext() {
                return sApplication;
            }

            @Nullable
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Nullable
            @Override
            public String getLogPath() {
                return null;
            }
        });

        // Applies a verbosity chosen before setup, now that sApplication is set.
        setLogVerbose(isVerbose);

        Logger.logInfoFormat(TAG, "ZegoChatroomSDK version: 20200421_1545_b723c2f");

        return true;
    }

    /**
     * 释放单例对象及其持有的 SDK 资源
     */
    public static void releaseShared() {
        Logger.logInfoFormat(TAG, "ZegoChatroom release shared sInstance: " + sInstance + " mZegoLiveRoom: "
                + (sInstance == null ? null : sInstance.mZegoLiveRoom));
        // The order is: reset session state, detach managers and uninitialise the engine, then
        // drop chatroom listeners and the instance. The next shared() then builds a new object
        // from the stored credentials.
        if (sInstance != null) {
            sInstance.reset();
            sInstance.releaseZegoLiveRoom();
            sInstance.mZegoChatroomCallbacks.clear();
            sInstance = null;
        }
    }

    /**
     * Acts on the fields of sInstance, which is this same object for the singleton. Each manager
     * is detached from this object's callbacks before being dropped, and the engine is
     * uninitialised with isHaveInitSDK cleared, so the next joinChatroom starts a new SDK session.
     */
    private void releaseZegoLiveRoom() {
        Logger.logInfoFormat(TAG, "releaseZegoLiveRoom sInstance.mZegoLiveRoom = " + sInstance.mZegoLiveRoom);
        if (sInstance.mZegoStateSyncManager != null) {
            sInstance.mZegoStateSyncManager.removeStatesUpdateCallback(sInstance);
            sInstance.mZegoStateSyncManager = null;
        }

        if (sInstance.mZegoRoomManager != null) {
            sInstance.mZegoRoomManager.removeManagerCallback(sInstance);
            sInstance.mZegoRoomManager.removeLiveStatusCallback(sInstance);
            // Sound level monitoring is switched off here because initializeManagerIfNeeded
            // switched it on.
            sInstance.mZegoRoomManager.setSoundLevelMonitor(false);
            sInstance.mZegoRoomManager = null;
        }

        if (sInstance.mMusicPlayer != null) {
            sInstance.mMusicPlayer = null;
        }

        if (sInstance.mZegoLiveRoom != null) {
            sInstance.mZegoLiveRoom.setZegoIMCallback(null);
            sInstance.mZegoLiveRoom.unInitSDK();
            sInstance.isHaveInitSDK = false;
            sInstance.mZegoLiveRoom = null;
        }
    }

    /**
     * Example: a first join with a config mode of 0 keeps the engine built in the constructor,
     * while a later join with a different mode releases the engine and managers and builds a new
     * ZegoLiveRoom.
     */
    private void setupAudioDeviceModeIfNeeded(int audioDeviceMode) {
        if (mAudioDeviceMode == audioDeviceMode) {
            return;
        }

        Logger.logInfoFormat(TAG, "setupAudioDeviceModeIfNeeded() audioDeviceMode has change so releaseZegoLiveRoom and manager");
        // Releasing sets every manager to null, so initializeManagerIfNeeded recreates them around
        // the new engine during the same join.
        releaseZegoLiveRoom();

        // The static mode is set before the new engine instance is constructed and before
        // initLiveRoomSDKIfNeed calls initSDK on it.
        ZegoLiveRoom.setAudioDeviceMode(audioDeviceMode);
        mZegoLiveRoom = new ZegoLiveRoom();
        mAudioDeviceMode = audioDeviceMode;
    }

    /**
     * 获取单例对象，仅在 {@link ZegoChatroom#setupContext(Context, ZegoChatroomUser, long, byte[])} 调用成功后才可获取。
     *
     * @return 对象单例
     */
    public static ZegoChatroom shared() {
        // Creates the instance on the first call only. Checking sApplication first also guarantees
        // that sUser is non-null, because setupContext stores the application only after storing a
        // valid user.
        if (sInstance == null) {
            if (sApplication == null
                    || sAppID <= 0
                    || sAppSign == null
                    || sAppSign.length == 0
                    || !sUser.isValid()) {
                Logger.logInfoFormat(TAG, "get ZegoChatroom shared() invalid params, return null");
                throw new RuntimeException("must call setupContext(Context, ZegoUser, long, byte[]) before any other methods");
            }
            sInstance = new ZegoChatroom();
        }

        Logger.logInfoFormat(TAG, "get ZegoChatroom shared sInstance: " + sInstance);
        return sInstance;
    }

    /**
     * 设置日志级别
     *
     * @param enableVerbose true 打印全量 log，false 只打印关键 log
     */
    public static void setLogVerbose(boolean enableVerbose) {
        // The file and list log levels are fixed at 2; only the trace level follows the flag, 3
        // when verbose and 2 otherwise.
        isVerbose = enableVerbose;
        // Before setupContext no application is known, so only the flag is stored.
        if (sApplication != null) {
            ZegoLogManager.getInstance().setLogLevelSaveFile(2);
            ZegoLogManager.getInstance().setLogLevelSaveList(2);
            // 启动 chatroom 日志收集
            ZegoLogManager.getInstance().startTrace(sApplication, isVerbose ? 3 : 2);
        }
    }

    /**
     * 上传日志
     */
    public static void uploadLog() {
        ZegoLiveRoom.uploadLog();
    }

    /**
     * Chatroom 的 回调
     */
    public void addZegoChatroomCallback(ZegoChatroomCallback chatroomCallback) {
        Logger.logInfoFormat(TAG, "addZegoChatroomCallback chatroomCallback: " + chatroomCallback);
        // Duplicates are not filtered: a listener added twice is called twice, and each remove
        // drops only one occurrence.
        mZegoChatroomCallbacks.add(chatroomCallback);
    }

    public void removeZegoChatroomCallback(ZegoChatroomCallback chatroomCallback) {
        Logger.logInfoFormat(TAG, "removeZegoChatroomCallback chatroomCallback: " + chatroomCallback);
        mZegoChatroomCallbacks.remove(chatroomCallback);
    }


    /**
     * 房间消息、用户进出及在线人数的回调
     */
    public void addIMCallback(ZegoChatroomIMCallback zegoChatroomIMCallback) {
        Logger.logInfoFormat(TAG, "addIMCallback callback: " + zegoChatroomIMCallback);
        // Same list behaviour as the chatroom callbacks: duplicates are kept and each one is
        // invoked.
        mZegoChatroomIMCallbacks.add(zegoChatroomIMCallback);
    }

    public void removeIMCallback(ZegoChatroomIMCallback zegoChatroomIMCallback) {
        Logger.logInfoFormat(TAG, "removeIMCallback callback: " + zegoChatroomIMCallback);
        mZegoChatroomIMCallbacks.remove(zegoChatroomIMCallback);
    }

    public void addCMDCallback(ZegoChatroomCMDCallback zegoChatroomCMDCallback) {
        Logger.logInfoFormat(TAG, "addCMDCallback callback: " + zegoChatroomCMDCallback);
        mZegoChatroomCMDCallbacks.add(zegoChatroomCMDCallback);
    }

    public void removeCMDCallback(ZegoChatroomCMDCallback zegoChatroomCMDCallback) {
        Logger.logInfoFormat(TAG, "removeCMDCallback callback: " + zegoChatroomCMDCallback);
        mZegoChatroomCMDCallbacks.remove(zegoChatroomCMDCallback);
    }

    /**
     * 开启耳返
     *
     * @param enable 是否开启耳返，默认为 false
     */
    public void setEnableLoopback(boolean enable) {
        // Applied to the current engine at once and replayed by applyLocalConfig on the next join.
        mEnableLoopback = enable;
        mZegoLiveRoom.enableLoopback(enable);
    }

    /**
     * 设置虚拟立体声
     *
     * @param angle 声源角度，90 为关闭虚拟立体声，默认为 90
     */
    public void setVirtualStereoAngle(int angle) {
        mVirtualStereoAngle = angle;
        // An angle of 90 turns virtual stereo off; any other value turns it on at that angle, for
        // example 45.
        ZegoAudioProcessing.enableVirtualStereo(angle != 90, angle);
    }

    /**
     * 设置混响，详见 {@link ZegoChatroomAudioReverbConfig}
     *
     * @param config 混响效果的配置，为 null 时关闭混响
     */
    public void setAudioReverbConfig(ZegoChatroomAudioReverbConfig config) {
        mAudioReverbConfig = config;

        // A non-null config sets the reverb parameters from it. A null config disables reverb, and
        // SOFT_ROOM is only the mode argument of that disable call.
        if (mAudioReverbConfig != null) {
            ZegoAudioProcessing.setReverbParam(mAudioReverbConfig.convertToAudioReverbParam());
        } else {
            ZegoAudioProcessing.enableReverb(false, ZegoAudioReverbMode.SOFT_ROOM);
        }
    }

    /**
     * 设置变声器
     *
     * @param voiceChangeValue 变声强度，默认值为 0
     */
    public void setVoiceChangeValue(float voiceChangeValue) {
        mVoiceChangeValue = voiceChangeValue;
        // Also stored, so that it is replayed on the next join.
        ZegoAudioProcessing.setVoiceChangerParam(voiceChangeValue);
    }

    /**
     * 设置是否接收房间内用户变化的 onUserUpdate 回调，默认为 false。<br>
     * 在下次加入聊天室时生效。
     *
     * @param enable 缺省值：false
     */
    public void setEnableUserStateUpdate(boolean enable) {
        // Only stored here; applyLocalConfig passes it to setRoomConfig, which is why it takes
        // effect on the next join.
        mEnableUserStateUpdate = enable;
    }


    /**
     * 登录到一个聊天室，座位均为空座位。<br>
     * 仅在当前聊天室为登出状态时才能调用此方法。
     *
     * @param roomID   房间 ID
     * @param roomName 房间名字
     * @param seatNum  座位数
     * @param config   直播配置，允许为 null。为 null 时使用默认配置 {@link ZegoChatroomLiveConfig#ZegoChatroomLiveConfig()}
     */
    public void joinChatroom(String roomID, String roomName, int seatNum,
                             ZegoChatroomLiveConfig config) {
        // Builds seatNum seats from emptySeat(); a seatNum of 0 or below yields an empty list,
        // which the list overload rejects.
        List<ZegoChatroomSeat> seats = new ArrayList<>();
        for (int i = 0; i < seatNum; i++) {
            seats.add(ZegoChatroomSeat.emptySeat());
        }
        joinChatroom(roomID, roomName, seats, config);
    }


    /**
     * 登录到一个聊天室。<br>
     * 仅在当前聊天室为登出状态时才能调用此方法。<br>
     * 座位数需在 1 到 {@value ZEGO_MAX_PUBLISH_COUNT} 之间。
     *
     * @param roomID             房间 ID
     * @param roomName           房间名字
     * @param initialSeats       房间初始座位信息
     * @param config             直播配置，允许为 null。为 null 时使用默认配置 {@link ZegoChatroomLiveConfig#ZegoChatroomLiveConfig()}
     */
    public void joinChatroom(String roomID, String roomName, List<ZegoChatroomSeat> initialSeats,
                             ZegoChatroomLiveConfig config) {
        Logger.logInfoFormat(TAG, "joinChatroom roomID: %1$s, roomName: %2$s, seats.size(): %3$d, config: %4$s",
                roomID, roomName, initialSeats == null ? null : initialSeats.size(), config);
        // Joining is ignored unless the status is 0, and no event is raised in that case.
        if (mChatroomLoginStatus != 0) {
            Logger.logInfoFormat(TAG, "joinChatroom current status not logout");
            return;
        }
        // Event 0 moves status 0 to 1 before validation, so that a failure can report event 2,
        // which moves 1 back to 0.
        updateLoginStatusWithLoginEvent(0, ResultCode.RESULT_CODE_SUCCESS);

        // isSeatsValid runs first and returns false for null, so size() is never called on a null
        // list.
        if (TextUtils.isEmpty(roomID)
                || !isSeatsValid(initialSeats)
                || initialSeats.size() == 0
                || initialSeats.size() > ZEGO_MAX_PUBLISH_COUNT) {
            ResultCode defaultResultCode = ZegoChatroomErrorHelper
                    .createResultCodeByChatroomReason(1);

            Logger.logInfoFormat(TAG, "joinChatroom login param invalid!");
            if (!isSeatsValid(initialSeats)) {
                if (initialSeats == null) {
                    Logger.logInfoFormat(TAG, "joinChatroom login param invalid! seats == null");
                } else {
                    for (ZegoChatroomSeat seat: initialSeats) {
                        Logger.logInfoFormat(TAG, "joinChatroom login param invalid! seat:" + seat.toString());
                    }
                }
            }
            // Example: 13 valid seats pass isSeatsValid but exceed the maximum, so the status
            // returns from 1 to 0 and listeners receive event 2 with the chatroom reason 1 result
            // code.
            updateLoginStatusWithLoginEvent(2, defaultResultCode);
            return;
        }

        // Kept for syncSeatUpdateInfo, which writes these seats only if the room has no seats
        // state yet.
        mInitialSeats = initialSeats;

        // A null config is replaced by the default config before its audio device mode is read.
        if (config == null) {
            config = new ZegoChatroomLiveConfig();
        }

        // 音频设备模式有变化时，重置 ZegoLiveRoom 和相关的 manager
        setupAudioDeviceModeIfNeeded(config.getAudioDeviceMode());
        // 初始化 ZegoLiveRoom
        initLiveRoomSDKIfNeed();
        // 直播设置
        configBeforeLogin(config);
        // 尝试登录房间
        joinChatroomInner(roomID, roomName);
    }

    /**
     * Appends to the group lists, which exist only while runSeatOperationGroup runs and are null
     * otherwise. Null arguments are skipped, which lets runSeatOperationGroup add just its own
     * callback.
     */
    private void addBusinessOperation(ZegoChatroomSeatBusinessOperation businessOperation,
                                      ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "addBusinessOperation businessOperation: %1$s, callback: %2$s",
                businessOperation, callback);
        if (businessOperation != null) {
            mBusinessOperations.add(businessOperation);
        }

        if (callback != null) {
            mGroupCallbacks.add(callback);
        }
    }

    /**
     * Each of the three objects is created only when null, so repeated joins reuse them until
     * releaseZegoLiveRoom clears them.
     */
    private void initializeManagerIfNeeded() {
        Logger.logInfoFormat(TAG, "initializeManagerIfNeeded mZegoRoomManager: %1$s, mZegoStateSyncManager: %2$s, " +
                        "mMusicPlayer: %3$s",
                mZegoLiveRoom, mZegoStateSyncManager, mMusicPlayer);
        if (mZegoRoomManager == null) {
            // The room manager must exist before the state-sync manager, which is built on top of
            // it.
            mZegoRoomManager = ZegoRoomManager.managerWithLiveRoom(mZegoLiveRoom,
                    sUser.toZegoUser(), true);
            mZegoRoomManager.addManagerCallback(this);
            mZegoRoomManager.addLiveStatusCallback(this);
            mZegoRoomManager.setSoundLevelMonitor(true);

            // Settings made before the manager existed were only stored in fields; they are pushed
            // into the manager here, when it is created.
            mZegoRoomManager.setAutoReconnectRoom(isAutoReconnectRoom);
            mZegoRoomManager.setReconnectTimeoutSec(mReconnectTimeoutSec);
            // An empty or null token is not forwarded.
            if (!TextUtils.isEmpty(mToken)) {
                mZegoRoomManager.setCustomToken(mToken);
            }
        }

        if (mZegoStateSyncManager == null) {
            mZegoStateSyncManager = ZegoStateSyncManager.managerWithLiveRoom(mZegoLiveRoom,
                    mZegoRoomManager);
            mZegoStateSyncManager.addStatesUpdateCallback(this);
        }

        if (mMusicPlayer == null) {
            mMusicPlayer = new ZegoMusicPlayer();
        }
    }

    private void initLiveRoomSDKIfNeed() {
        if (isHaveInitSDK) {
            Logger.logInfoFormat(TAG, "initLiveRoomSDKIfNeed isHaveInitSDK == true");
            return;
        }

        // sApplication is set only by setupContext, so an instance whose context was never set up
        // cannot initialise the SDK.
        if (sApplication == null) {
            throw new RuntimeException("must call setupContext(Context, ZegoUser, long, byte[]) before any other methods");
        }

        // initSDK's return value sets isHaveInitSDK immediately; the completion callback arrives
        // later and can only clear the flag again.
        boolean isSDKActivateSuccess = mZegoLiveRoom.initSDK(sAppID, sAppSign,
                new IZegoInitSDKCompletionCallback() {
                    @Override
                    public void onInitSDK(int errorCode) {
                        boolean isSuccess = (errorCode == 0);
                        if (isSuccess){
                            Logger.logInfoFormat(TAG, "initLiveRoomSDKIfNeed initSDK IZegoInitSDKCompletionCallback errorCode: " + errorCode);
                        }else{
                            // A failed asynchronous init clears the flag, so the next joinChatroom
                            // retries initSDK.
                            isHaveInitSDK = false;
                            Logger.logInfoFormat(TAG, "initLiveRoomSDKIfNeed initSDK IZegoInitSDKCompletionCallback errorCode: " + errorCode);
                        }
                    }
                });

        // On an immediate failure a toast is shown and the flag stays false; joinChatroom still
        // goes on to configure and log in.
        if (!isSDKActivateSuccess) {
            Logger.logInfoFormat(TAG, "initLiveRoomSDKIfNeed initSDK has callback = false");
            Toast.makeText(sApplication, "Zego SDK初始化失败!", Toast.LENGTH_LONG).show();
        } else {
            isHaveInitSDK = true;
        }
    }

    /**
     * Managers are created before the local config is applied. applyLocalConfig goes through
     * setPlayVolume, which reads mZegoRoomManager.getLiveInfos() only once the manager exists.
     */
    private void configBeforeLogin(@NonNull ZegoChatroomLiveConfig config) {
        initializeManagerIfNeeded();
        applyLocalConfig();
        setupConfig(config);
        // From here on, the engine's AV engine and IM events reach this object, after all settings
        // have been applied.
        setupCallback();
    }

    private void setupConfig(@NonNull ZegoChatroomLiveConfig config) {
        Logger.logInfoFormat(TAG, "setupConfig config: " + config);
        // Each config value goes straight to the engine and nothing is stored, so every join must
        // pass its config again.
        mZegoLiveRoom.setAudioBitrate(config.getBitrate());
        mZegoLiveRoom.setAudioChannelCount(config.getAudioChannelCount());
        mZegoLiveRoom.enableNoiseSuppress(config.mEnableANS);
        mZegoLiveRoom.enableAGC(config.mEnableAGC);
        mZegoLiveRoom.enableDTX(config.isEnableDTX());
        mZegoLiveRoom.enableVAD(config.isEnableVAD());
        mZegoLiveRoom.enableTrafficControl(4, config.isEnableTrafficControl());
        mZegoLiveRoom.enableAECWhenHeadsetDetected(config.isEnableAECWhenHeadsetDetected());

        mZegoLiveRoom.setLatencyMode(config.getLatencyMode());
        // A process-wide engine setting written as a key=value string with 1 or 0.
        ZegoLiveRoom.setConfig("prefer_play_ultra_source="
                + (config.isPreferPlayUltraSource() ? "1" : "0"));
    }

    private void setupCallback() {
        mZegoLiveRoom.setZegoAVEngineCallback(this);
        mZegoLiveRoom.setZegoIMCallback(this);
    }

    private void applyLocalConfig() {
        Logger.logInfoFormat(TAG, "applyLocalConfig isMuteMic: %1$b, isMuteSpeaker: %2$b, mLocalVolume: %3$d, mRemoteVolume: %4$d",
                isMuteMic, isMuteSpeaker, mLocalVolume, mRemoteVolume);

        // Replays through the public setters, so the fields remain the source of truth.
        // setPublishVolume sets the user's own volume to 0 while the user has no seat in mSeats
        // (for example, right after login), whatever mLocalVolume holds.
        muteMic(isMuteMic);
        muteSpeaker(isMuteSpeaker);
        setPublishVolume(mLocalVolume);
        setPlayVolume(mRemoteVolume);
        mZegoLiveRoom.enableLoopback(mEnableLoopback);
        // The user-state flag from setEnableUserStateUpdate reaches the engine only here.
        mZegoLiveRoom.setRoomConfig(false, mEnableUserStateUpdate);
        ZegoAudioProcessing.enableVirtualStereo(mVirtualStereoAngle != 90, mVirtualStereoAngle);
        if (mAudioReverbConfig != null) {
            ZegoAudioProcessing.setReverbParam(mAudioReverbConfig.convertToAudioReverbParam());
        } else {
            ZegoAudioProcessing.enableReverb(false, ZegoAudioReverbMode.SOFT_ROOM);
        }
        ZegoAudioProcessing.setVoiceChangerParam(mVoiceChangeValue);
    }

    /**
     * 离开当前聊天室
     */
    public void leaveRoom() {
        Logger.logInfoFormat(TAG, "leaveRoom mZegoRoomManager: %1$s, mSeats: %2$s", mZegoRoomManager, mSeats);
        // The room manager is asked to leave only when it exists.
        if (mZegoRoomManager != null) {
            mZegoRoomManager.leaveRoom();
        }

        // When no seats have been received yet, event 3 is raised here; for example, leaving while
        // the status is 1 moves it to 0 and reports event 3. Once seats exist, this method raises
        // no event.
        if (mSeats == null) {
            updateLoginStatusWithLoginEvent(3, ResultCode.RESULT_CODE_SUCCESS);
        }
        // reset() clears seats, group state and the user set, but keeps the engine, managers and
        // listeners for a later join.
        reset();
    }

    /**
     * No completion is passed; progress after login is reported through onLoginEventOccur.
     */
    private void joinChatroomInner(String roomID, String roomName) {
        Logger.logInfoFormat(TAG, "joinChatroomInner roomID: " + roomID + ", roomName: " + roomName);
        loginRoom(roomID, roomName, null);
    }

    /**
     * Clears per-session state only. It runs on leave, on a failed login without auto reconnect,
     * in releaseShared, and when auto reconnect stops for a reason other than 1.
     */
    private void reset() {
        Logger.logInfoFormat(TAG, "reset()");
        mSeats = null;
        mInitialSeats = null;
        isWaitSeatsSyncForTakeSeat = false;
        isDefaultSeatsOnMic = false;
        isSeatSyncError = false;

        isRunGroupOperation = false;
        mBusinessOperations = null;
        mGroupCallbacks = null;
        mCurrentUserSet.clear();
    }

    /**
     * Requests the current seats state. completionCallback is only ever called with true; failures
     * end in initSeatsInfo or onSyncCompleteError instead.
     */
    private void syncSeatUpdateInfo(CompletionCallback completionCallback) {
        Logger.logInfoFormat(TAG, "syncSeatUpdateInfo callback: " + completionCallback);
        mZegoStateSyncManager.syncStates(new String[]{SEATS_RELIABLE_MESSAGE_TYPE},
                new ZegoSyncStateCallback() {
                    @Override
                    public void onSyncState(ResultCode resultCode) {
                        Logger.logInfoFormat(TAG, "syncSeatUpdateInfo syncStates onSyncState resultCode: " + resultCode);
                        if (resultCode.isSuccess()) {
                            if (completionCallback != null) {
                                completionCallback.onCompletion(true);
                            }
                        } else {
                            // Code 2 is handled by writing the join's initial seats as the first
                            // seats state.
                            boolean isSeatsNotInitialed = resultCode.getCode() == 2;
                            Logger.logInfoFormat(TAG, "syncSeatUpdateInfo isSeatsNotInitialed: " + isSeatsNotInitialed);
                            if (isSeatsNotInitialed) {
                                initSeatsInfo(mInitialSeats, completionCallback);
                            } else {
                                onSyncCompleteError(resultCode);
                            }
                        }
                    }
                });
    }

    /**
     * Writes the initial seats as a state with no business operations and the current user as
     * sender. completionCallback is called without a null check, so it must be non-null here.
     */
    private void initSeatsInfo(List<ZegoChatroomSeat> defaultSeats,
                               final CompletionCallback completionCallback) {
        String stateString = ZegoChatroomSeatUpdateInfo.infoWithOperationGroup(
                Collections.<ZegoChatroomSeatBusinessOperation>emptyList(), sUser, defaultSeats)
                .jsonString();

        // Computed from mInitialSeats before writing, so that analyzeOperationWithInfo later
        // reports the user's own preset seat as taking a seat.
        isDefaultSeatsOnMic = getSeatFromSeatsForUser(mInitialSeats, sUser) != null;

        Logger.logInfoFormat(TAG, "initSeatsInfo defaultSeats: %1$s, completionCallback: %2$s", stateString,
                completionCallback);
        // An empty JSON string is reported as event 9 with set-state code 1001, and no write is
        // attempted.
        if (TextUtils.isEmpty(stateString)) {
            Logger.logInfoFormat(TAG, "initSeatsInfo() TextUtils.isEmpty(stateString) == true");
            updateLoginStatusWithLoginEvent(9,
                    ZegoStateSyncErrorHelper.createSetStateResultCode(1001));
        } else {
            mZegoStateSyncManager.setState(SEATS_RELIABLE_MESSAGE_TYPE, stateString,
                    new ZegoSetStateCallback() {
                        @Override
                        public void onSetState(ResultCode resultCode) {
                            Logger.logInfoFormat(TAG, "initSeatsInfo onSetState resultCode: " + resultCode);
                            if (resultCode.isSuccess()) {
                                completionCallback.onCompletion(true);
                            } else if (resultCode.getCode() == 3) {
                                // 座位状态已存在，改为同步已有状态
                                isDefaultSeatsOnMic = false;
                                // The preset seats were not written, so the flag is cleared and
                                // the stored state is read instead. The completion fires only on
                                // success, because syncSeatUpdateInfo handles failures itself.
                                syncSeatUpdateInfo(new CompletionCallback() {
                                    @Override
                                    public void onCompletion(boolean isSuccess) {
                                        if (isSuccess) {
                                            completionCallback.onCompletion(true);
                                        }
                                    }
                                });
                            } else {
                                // Code 52001009 only gets an extra log line; like every other
                                // failure it ends in onSyncCompleteError.
                                if (resultCode.getCode() == 52001009) {
                                    Logger.logInfoFormat(TAG, "initSeatsInfo resultCode.getCode() == ZegoError" +
                                            ".kLiveRoomAddTransError!! 不该出现这种情况，请查看是否有正确退出房间");
                                }
                                onSyncCompleteError(resultCode);
                            }
                        }
                    });
        }
    }

    /**
     * Event 9 from status 4 moves the status to 0 and is reported to listeners as event 2; the
     * room is then left.
     */
    private void onSyncCompleteError(ResultCode resultCode) {
        updateLoginStatusWithLoginEvent(9, resultCode);
        isSeatSyncError = true;
        leaveRoom();
    }

    /**
     * oldSeats is captured before setSeats replaces mSeats, because the later steps compare old
     * and new seats while reading mSeats as the new list.
     */
    private void onReceiveSeatUpdateInfo(@NonNull ZegoChatroomSeatUpdateInfo seatUpdateInfo) {
        List<ZegoChatroomSeat> oldSeats = mSeats;
        Logger.logInfoFormat(TAG, "onReceiveSeatUpdateInfo info: %1$s, oldSeats: %2$s",
                seatUpdateInfo.toString(), oldSeats);
        setSeats(seatUpdateInfo.mSeats);
        // 根据座位决定自己是否推流
        analyzeLiveStatus();
        // 分析业务操作并回调
        analyzeOperationWithInfo(seatUpdateInfo, oldSeats);
        // 根据座位禁麦状态调整音量
        judgeShouldMuteUserLiveFromLiveInfos();
        // 座位变化的用户重新回调直播状态
        analyzeStatusAndCallCallbackIfNeed(seatUpdateInfo.mSeats, oldSeats);
    }

    /**
     * mSeats is replaced at once on the calling thread; listeners receive the same list object
     * later, on the main thread.
     */
    private void setSeats(final List<ZegoChatroomSeat> seats) {
        mSeats = seats;
        Logger.logInfoFormat(TAG, "onSeatsUpdate seats: %1$s", seats);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onSeatsUpdate(seats);
                }
            }
        });
    }

    /**
     * Compares whether the user should publish (1 when seated) with whether the room manager holds
     * a live info for the user (1 when present), and acts only on a mismatch.
     */
    private void analyzeLiveStatus() {
        // While a take-seat request is pending, the seats may not yet include the user, so no
        // publish decision is made.
        if (isWaitSeatsSyncForTakeSeat) {
            return; // 等待上麦结果回调
        }

        int publishCount = 0;
        ZegoChatroomSeat targetSeat = getSeatFromSeatsForUser(mSeats, sUser);
        if (targetSeat != null) {
            publishCount = 1;
        }
        // Example: seated at index 2 with no live info gives 1 != 0, so startLive runs; unseated
        // with a live info gives 0 != 1, so stopLive runs; equal values do nothing.
        boolean isSelfPublishing = publishCount !=
                ((mZegoRoomManager.getLiveInfos().get(sUser.toZegoUser()) == null) ? 0 : 1);
        if (isSelfPublishing) {
            if (targetSeat != null) {
                Log.d(TAG, "analyzeLiveStatus startLive");
                // 推流
                mZegoRoomManager.startLive();
            } else {
                Log.d(TAG, "analyzeLiveStatus stopLive");
                // 停止推流
                mZegoRoomManager.stopLive();
            }
        }
    }

    /**
     * Raises one listener callback per business operation in the update, in order. It then infers
     * callbacks for the current user's own seat changes that no operation in the update explains.
     */
    private void analyzeOperationWithInfo(@NonNull ZegoChatroomSeatUpdateInfo seatUpdateInfo,
                                          List<ZegoChatroomSeat> oldSeats) {
        // 以自己最后一次上麦或下麦的操作为准
        boolean selfOnMic = false;
        boolean selfLeaveMic = false;
        // Operation types outside 0 to 6 fall to default and raise nothing.
        for (ZegoChatroomSeatBusinessOperation businessOperation :seatUpdateInfo.mBusinessOperations) {
            switch (businessOperation.getOperationType()) {
                case 0: // 上麦
                    onUserTakeSeat(seatUpdateInfo.mFromUser, businessOperation.getTargetIndex());
                    // Only operations sent by the current user, or targeting the current user,
                    // update the two flags. A later operation overrides an earlier one, so a take
                    // followed by a leave ends with selfLeaveMic true.
                    if (sUser.equals(seatUpdateInfo.mFromUser)) {
                        selfOnMic = true;
                        selfLeaveMic = false;
                    }
                    break;

                case 1: // 下麦
                    onUserLeaveSeat(seatUpdateInfo.mFromUser, businessOperation.getFromIndex());
                    if (sUser.equals(seatUpdateInfo.mFromUser)) {
                        selfOnMic = false;
                        selfLeaveMic = true;
                    }
                    break;

                // A seat change moves the user without leaving the seats, so neither flag changes.
                case 2: // 换麦
                    onUserChangeSeat(seatUpdateInfo.mFromUser,
                            businessOperation.getFromIndex(), businessOperation.getTargetIndex());
                    break;

                case 3: // 抱上麦
                    onUserPickUp(seatUpdateInfo.mFromUser, businessOperation.getToUser(),
                            businessOperation.getTargetIndex());
                    if (sUser.equals(businessOperation.getToUser())) {
                        selfOnMic = true;
                        selfLeaveMic = false;
                    }
                    break;

                case 4: // 抱下麦
                    onUserKickOut(seatUpdateInfo.mFromUser, businessOperation.getToUser(),
                            businessOperation.getFromIndex());
                    if (sUser.equals(businessOperation.getToUser())) {
                        selfOnMic = false;
                        selfLeaveMic = true;
                    }
                    break;

                case 5: // 禁麦
                    onSeatMute(seatUpdateInfo.mFromUser, businessOperation.isMute(),
                            businessOperation.getTargetIndex());
                    break;

                case 6: // 封麦
                    onSeatClose(seatUpdateInfo.mFromUser, businessOperation.isClose(),
                            businessOperation.getTargetIndex());
                    break;

                default:
                    break;
            }
        }

        // oldSeats is null for the first seats state after joining, so any seat held now counts as
        // newly taken.
        ZegoChatroomSeat oldSeatForUser = null;
        if (oldSeats != null) {
            oldSeatForUser = getSeatFromSeatsForUser(oldSeats, sUser);
        }
        ZegoChatroomSeat newSeatForUser = getSeatFromSeatsForUser(mSeats, sUser);

        // 自己出现在座位上，但没有对应的上麦操作
        if (oldSeatForUser == null && newSeatForUser != null && !selfOnMic) {
            // The preset case is reported once as the user's own take-seat and then cleared.
            // Otherwise someone else assigned the seat, which is reported as a pick-up with a null
            // fromUser.
            if (isDefaultSeatsOnMic) {
                isDefaultSeatsOnMic = false;
                onUserTakeSeat(sUser, getUserIndexFromSeats(mSeats, sUser));
            } else {
                onUserPickUp(null, sUser, getUserIndexFromSeats(mSeats, sUser));
            }
        }

        // 自己从座位上消失，但没有对应的下麦操作
        if (oldSeatForUser != null && newSeatForUser == null && !selfLeaveMic) {
            // The index comes from the previous list (for example 4 if the user sat there), since
            // the user is no longer in mSeats.
            onUserKickOut(null, sUser, oldSeats.indexOf(oldSeatForUser));
        }
    }

    // 座位发生变化的用户，重新回调其直播状态
    private void analyzeStatusAndCallCallbackIfNeed(List<ZegoChatroomSeat> newSeats,
                                                    List<ZegoChatroomSeat> oldSeats) {

        // Collects seated users whose index differs from the old list. With oldSeats null every
        // lookup returns -1, so all seated users are collected. Example: a user moving from 2 to 5
        // is collected, while one staying at 3 is not.
        List<ZegoChatroomUser> interestChangedUsers = new ArrayList<>();
        for (int index = 0; index < newSeats.size(); index++) {
            ZegoChatroomSeat seat = newSeats.get(index);
            ZegoChatroomUser user = seat.mZegoUser;

            if (user != null) {
                int usedSeatIndex = getUserIndexFromSeats(oldSeats, user);
                if (usedSeatIndex == -1 || usedSeatIndex != index) {
                    interestChangedUsers.add(seat.mZegoUser);
                }
            }
        }

        for (final ZegoChatroomUser user : interestChangedUsers) {
            // 没有直播信息的用户不回调
            final ZegoUserLiveInfo liveInfo = mZegoRoomManager.getLiveInfos().get(user.toZegoUser());
            if (liveInfo == null) {
                continue;
            }

            Logger.logInfoFormat(TAG, "analyzeStatusAndCallCallbackIfNeed user: %1$s, liveInfo: %2$s", user, liveInfo);

            // The whole live state is replayed: status and sound level, plus extra info and
            // quality when present. Listeners tied to seat positions can then refresh the moved
            // user.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZegoChatroomCallback callback : mZegoChatroomCallbacks){
                        callback.onLiveStatusUpdate(user, liveInfo.getStatus());
                        callback.onSoundLevelUpdate(user, liveInfo.mSoundLevel);
                        if (!TextUtils.isEmpty(liveInfo.mExtraInfo)) {
                            callback.onLiveExtraInfoUpdate(user, liveInfo.mExtraInfo);
                        }
                        if (liveInfo.mLiveQuality != null) {
                            callback.onLiveQualityUpdate(user, liveInfo.mLiveQuality);
                        }
                    }
                }
            });
        }
    }

    /**
     * This and the following seat event helpers only log and post to the main thread; each
     * listener present when the Runnable runs receives the call.
     */
    private void onUserTakeSeat(final ZegoChatroomUser user, final int index) {
        Logger.logInfoFormat(TAG, "onUserTakeSeat user: %1$s, index: %2$d", user, index);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onUserTakeSeat(user, index);
                }
            }
        });
    }

    private void onUserLeaveSeat(final ZegoChatroomUser user, final int fromIndex) {
        Logger.logInfoFormat(TAG, "onUserLeaveSeat, user: %1$s, fromIndex: %2$d", user, fromIndex);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onUserLeaveSeat(user, fromIndex);
                }
            }
        });
    }

    private void onUserChangeSeat(final ZegoChatroomUser user, final int fromIndex, final int toIndex) {
        Logger.logInfoFormat(TAG, "onUserChangeSeat user: %1$s, fromIndex: %2$d, toIndex: %3$d", user, fromIndex, toIndex);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onUserChangeSeat(user, fromIndex, toIndex);
                }
            }
        });
    }

    private void onUserPickUp(final ZegoChatroomUser fromUser, final ZegoChatroomUser toUser, final int index) {
        Logger.logInfoFormat(TAG, "onUserPickUp fromUser: %1$s, toUser: %2$s, index: %3$d", fromUser, toUser, index);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onUserPickUp(fromUser, toUser, index);
                }
            }
        });
    }

    private void onUserKickOut(final ZegoChatroomUser fromUser, final ZegoChatroomUser toUser,
                               final int fromIndex) {
        Logger.logInfoFormat(TAG, "onUserKickOut fromUser: %1$s, toUser: %2$s, fromIndex: %3$d", fromUser, toUser, fromIndex);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onUserKickOut(fromUser, toUser, fromIndex);
                }
            }
        });
    }

    private void onSeatMute(final ZegoChatroomUser fromUser, final boolean isMute, final int index) {
        Logger.logInfoFormat(TAG, "onSeatMute fromUser: %1$s, isMute: %2$b, index: %3$d", fromUser, isMute, index);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onSeatMute(fromUser, isMute, index);
                }
            }
        });
    }

    private void onSeatClose(final ZegoChatroomUser fromUser, final boolean isClose, final int index) {
        Logger.logInfoFormat(TAG, "onSeatClose fromUser: %1$s, isClose: %2$b, index: %3$d", fromUser, isClose, index);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onSeatClose(fromUser, isClose, index);
                }
            }
        });
    }


    /**
     * 登录直播房间
     */
    private void loginRoom(String roomID, String roomName, final CompletionCallback completionCallback) {
        Logger.logInfoFormat(TAG, "loginRoom roomID: %1$s, roomName: %2$s, isAutoReconnectRoom: %3$b",
                roomID, roomName, isAutoReconnectRoom);
        // The room is joined as the stored user.
        final ZegoRoomInfo roomInfo = new ZegoRoomInfo(roomID, roomName, sUser.toZegoUser());
        mZegoRoomManager.joinRoom(roomInfo, new ZegoLoginRoomCallback() {
            @Override
            public void onLoginRoom(ResultCode resultCode) {
                Logger.logInfoFormat(TAG, "ZegoRoomManager.joinRoom onLoginRoom resultCode: %1$s, isAutoReconnectRoom: %2$b",
                        resultCode, isAutoReconnectRoom);
                // completionCallback may be null, as it is when called from joinChatroomInner.
                if (resultCode.isSuccess()) {
                    if (completionCallback != null) {
                        completionCallback.onCompletion(true);
                    }
                } else {
                    // With auto reconnect on, session state is kept. In both cases event 2 is
                    // raised, which moves status 1 back to 0.
                    if (!isAutoReconnectRoom) {
                        // 未开启自动重连时重置状态
                        reset();
                    }
                    updateLoginStatusWithLoginEvent(2, resultCode);
                }
            }
        });
    }

    /**
     * 设置是否静音麦克风
     *
     * @param mute true 表示静音麦克风，缺省为 false
     */
    public void muteMic(boolean mute) {
        Logger.logInfoFormat(TAG, "muteMic isMute: " + mute);
        isMuteMic = mute;
        // The engine takes an enable flag, so the stored mute value is inverted.
        mZegoLiveRoom.enableMic(!isMuteMic);
    }

    /**
     * 设置是否静音扬声器
     *
     * @param mute true 表示静音扬声器，缺省为 false
     */
    public void muteSpeaker(boolean mute) {
        Logger.logInfoFormat(TAG, "muteSpeaker isMute: " + mute);
        isMuteSpeaker = mute;
        mZegoLiveRoom.enableSpeaker(!isMuteSpeaker);
    }

    /**
     * 查询麦克风是否静音
     *
     * @return true 表示已静音
     */
    public boolean isMuteMic() {
        Logger.logInfoFormat(TAG, "isMuteMic() " + isMuteMic);
        return isMuteMic;
    }

    /**
     * 查询扬声器是否静音
     *
     * @return true 表示已静音
     */
    public boolean isMuteSpeaker() {
        Logger.logInfoFormat(TAG, "isMuteSpeaker() " + isMuteSpeaker);
        return isMuteSpeaker;
    }

    /**
     * 设置具体用户的音量
     *
     * @param volume 音量值
     * @param user   用户
     */
    private void setUserVolume(int volume, ZegoChatroomUser user) {
        // Does nothing before the room manager exists; user must be non-null.
        Logger.logInfoFormat(TAG, "setUserVolume volume: %1$d, user: %2$s, mZegoRoomManager: %3$s",
                volume, user, mZegoRoomManager);
        if (mZegoRoomManager != null) {
            mZegoRoomManager.setVolumeForUser(volume, user.toZegoUser());
        }
    }

    /**
     * 设置推流音量
     *
     * @param volume 音量值，0为静音，默认为100
     */
    public void setPublishVolume(int volume) {
        Logger.logInfoFormat(TAG, "setPublishVolume volume: " + volume);
        mLocalVolume = volume;
        // The stored volume applies only while the user sits on an unmuted seat; otherwise
        // judgeShouldMuteUserLive sets 0.
        judgeShouldMuteUserLive(sUser);
    }

    /**
     * 设置播放音量。
     *
     * @param volume 音量值，0为静音，默认为100。
     */
    public void setPlayVolume(int volume) {
        Logger.logInfoFormat(TAG, "setPlayVolume volume: " + volume);
        mRemoteVolume = volume;
        // Before the manager exists only the field changes; applyLocalConfig applies it on join.
        if (mZegoRoomManager != null) {
            judgeShouldMuteUserLiveFromLiveInfos();
        }
    }

    /**
     * 获取推流的音量大小
     *
     * @return 音量大小
     */
    public int getPublishVolume() {
        Logger.logInfoFormat(TAG, "getPublishVolume() " + mLocalVolume);
        return mLocalVolume;
    }

    /**
     * 获取播放的音量大小
     *
     * @return 音量大小
     */
    public int getPlayVolume() {
        Logger.logInfoFormat(TAG, "getPlayVolume() " + mRemoteVolume);
        return mRemoteVolume;
    }

    /**
     * Recomputes the volume of every user whose live status is 2, the same value
     * onLiveStatusChange treats as publishing. The room manager must be non-null.
     */
    private void judgeShouldMuteUserLiveFromLiveInfos() {
        Set<Map.Entry<ZegoUser, ZegoUserLiveInfo>> liveInfos = mZegoRoomManager.getLiveInfos()
                .entrySet();
        for (Map.Entry<ZegoUser, ZegoUserLiveInfo> liveInfo : liveInfos) {
            boolean isPublishing = (2 == liveInfo.getValue().getStatus());
            if (isPublishing) {
                ZegoChatroomUser user = ZegoChatroomUser.initWithZegoUser(liveInfo.getKey());
                judgeShouldMuteUserLive(user);
            }
        }
    }

    /**
     * Reads mSeats; while mSeats is null (for example before the first seats state) every user
     * gets volume 0.
     */
    private void judgeShouldMuteUserLive(ZegoChatroomUser user) {
        ZegoChatroomSeat seat = getSeatFromSeatsForUser(mSeats, user);
        // 不在座位上或座位被禁麦时静音
        boolean muteLive = seat == null || seat.isMute;
        muteUser(muteLive, user);
    }

    /**
     * Example: with mLocalVolume 70 and mRemoteVolume 80, the current user gets 70 and others on
     * unmuted seats get 80; anyone on a muted seat or without a seat gets 0.
     */
    private void muteUser(boolean shouldMute, ZegoChatroomUser user) {
        Logger.logInfoFormat(TAG, "muteUser shouldMute: %1$b, user: %2$s", shouldMute, user);
        int volume;
        if (shouldMute) {
            volume = 0;
        } else {
            // 自己使用推流音量，其他人使用播放音量
            if (sUser.equals(user)) {
                volume = mLocalVolume;
            } else {
                volume = mRemoteVolume;
            }
        }
        setUserVolume(volume, user);
    }

    /**
     * 设置直播的附加信息，会通过 onLiveExtraInfoUpdate 回调通知给其他用户。
     *
     * @param extraInfo 用户自定义附加信息
     */
    public void setLiveExtraInfo(String extraInfo) {
        Logger.logInfoFormat(TAG, "setLiveExtraInfo liveExtraInfo: %1$s, mZegoRoomManager: %2$s", extraInfo,
                mZegoRoomManager);
        // Ignored silently before the manager exists.
        if (mZegoRoomManager != null) {
            mZegoRoomManager.setLiveExtraInfo(extraInfo);
        }
    }

    /**
     * 发送自定义信令，发送成功则接收者会触发 onRecvCustomCommand 接口回调。
     *
     * @param content  自定义内容
     * @param member   接收者数组
     * @param callback 发送结果回调
     */
    public void sendCustomCommand(String content, ZegoChatroomUser[] member,
                                  final ZegoChatroomSendCustomCmdCallback callback) {
        Logger.logInfoFormat(TAG, "sendCustomCommand content: %1$s, member: %2$s, callback: %3$s, mZegoRoomManager: %4$s",
                content, member, callback, mZegoRoomManager);
        // When not logged in, the callback (if any) receives the send-command result built from
        // code 10000105, and nothing is sent.
        if (!isLogin()) {
            if (callback != null) {
                callback.onSendCustomCmd(ZegoRoomManagerErrorHelper.createResultCodeBySendCmdErrorCode(
                        10000105));
            }
            return;
        }

        // A null or empty recipient array returns without calling the callback at all.
        if (member == null || member.length == 0) {
            return;
        }

        // Recipients are converted one to one into ZegoUser values for the room manager.
        ZegoUser[] memberBlock = new ZegoUser[member.length];
        for (int i = 0; i < member.length; i++) {
            memberBlock[i] = member[i].toZegoUser();
        }

        mZegoRoomManager.sendCustomCommand(content, memberBlock, new ZegoSendCustomCmdCallback() {
            @Override
            public void onSendCustomCmd(ResultCode resultCode) {
                if (callback != null) {
                    callback.onSendCustomCmd(resultCode);
                }
            }
        });
    }

    /**
     * 设置重连超时时间，单位是秒，默认是600秒
     */
    public void setReconnectTimeoutSec(int reconnectTimeoutSec) {
        Logger.logInfoFormat(TAG, "setReconnectTimeoutSec: " + reconnectTimeoutSec);
        mReconnectTimeoutSec = reconnectTimeoutSec;
        // Forwarded only when the manager exists; otherwise initializeManagerIfNeeded applies the
        // stored value when it creates the manager.
        if (mZegoRoomManager != null) {
            mZegoRoomManager.setReconnectTimeoutSec(reconnectTimeoutSec);
        }
    }

    /**
     * 设置是否重连房间
     */
    public void setAutoReconnectRoom(boolean AutoReconnectRoom) {
        Logger.logInfoFormat(TAG, "setAutoReconnectRoom: " + AutoReconnectRoom);
        isAutoReconnectRoom = AutoReconnectRoom;
        // Same store-then-forward rule as setReconnectTimeoutSec.
        if (mZegoRoomManager != null) {
            mZegoRoomManager.setAutoReconnectRoom(AutoReconnectRoom);
        }
    }

    /**
     * 设置鉴权 token
     */
    public void setCustomToken(String token) {
        Logger.logInfoFormat(TAG, "setCustomToken token isEmpty: " + TextUtils.isEmpty(token));
        this.mToken = token;
        // Same store-then-forward rule; initializeManagerIfNeeded skips an empty token.
        if (mZegoRoomManager != null) {
            mZegoRoomManager.setCustomToken(token);
        }
    }

    public ZegoMusicPlayer getMusicPlayer() {
        // Null until the first join has run initializeManagerIfNeeded, and null again after the
        // engine is released.
        Logger.logInfoFormat(TAG, "getMusicPlayer mMusicPlayer: " + mMusicPlayer);
        return mMusicPlayer;
    }

    private boolean isLogin() {
        // False before the room manager exists.
        return mZegoRoomManager != null && mZegoRoomManager.isLogin();
    }

    private boolean isCurrentRoom(String roomID) {
        // With no room manager, every room ID counts as current, so IM events are passed on.
        return mZegoRoomManager == null || mZegoRoomManager.isCurrentRoom(roomID);
    }

    /**
     * 检查传入的座位表是否合法：不能有无效座位，同一用户不能占用多个座位
     *
     * @param seats 座位
     * @return 是否合法 true表示合法
     */
    private boolean isSeatsValid(List<ZegoChatroomSeat> seats) {
        // A null list is invalid. An empty list passes here and is rejected by joinChatroom's size
        // check.
        if (seats == null) {
            return false;
        }
        // 检测是否同个用户对应多个座位
        List<ZegoChatroomUser> users = new ArrayList<>();
        for (ZegoChatroomSeat seat : seats) {
            // Any seat whose businessCase() is 0 rejects the whole list, and seats with status 1
            // must have distinct users, compared with equals. Example: users A, B, A on status-1
            // seats fail at the third seat.
            if (seat.businessCase() == 0) {
                return false;
            } else if (seat.mStatus == 1) {
                if (users.contains(seat.mZegoUser)) {
                    return false;
                } else {
                    users.add(seat.mZegoUser);
                }
            }
        }
        return true;
    }

    /**
     * Returns the first seat whose user equals the given one, or null for a null list, a null or
     * invalid user, or no match.
     */
    private ZegoChatroomSeat getSeatFromSeatsForUser(List<ZegoChatroomSeat> seats, ZegoChatroomUser user) {
        ZegoChatroomSeat resultSeat = null;
        if (seats != null && user != null && user.isValid()) {
            for (ZegoChatroomSeat seat : seats) {
                if (user.equals(seat.mZegoUser)) {
                    resultSeat = seat;
                    break;
                }
            }
        }
        return resultSeat;
    }

    /**
     * Index of the first seat held by the user, or -1 for a null list or no match.
     */
    private int getUserIndexFromSeats(List<ZegoChatroomSeat> seats, @NonNull ZegoChatroomUser user) {
        if (seats == null) {
            return -1;
        }

        int i = 0;
        while (i < seats.size()) {
            if (user.equals(seats.get(i).mZegoUser)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Submits a state generator to the state-sync manager. The generator receives the stored seats
     * JSON, applies each business operation's meta operations in order and returns the new JSON. A
     * StateGeneratorException aborts the write, and its code reaches onSetState.
     */
    @MainThread
    private void updateSeatsWithOperations(@NonNull final List<ZegoChatroomSeatBusinessOperation>
                                                   operations,
                                           final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "updateSeatsWithOperations operations: %1$s, callback: %2$s",
                operations, callback);

        mZegoStateSyncManager.setStateWithStateGenerator(SEATS_RELIABLE_MESSAGE_TYPE, new StateGenerator() {
            @Override
            public String operation(@Nullable String prevState) throws StateGeneratorException {
                Logger.logInfoFormat(TAG, "updateSeatsWithOperations operation currentState: %1$s, operations: %2$s",
                        prevState, operations);
                // A null previous state means the seats state was never initialised, so code 4
                // aborts.
                if (prevState == null) {
                    throw new StateGeneratorException(4, "TextUtils.isEmpty(currentState) == true ?? 不该出现这种情况，请确认调用此方法的时机。");
                }

                ZegoChatroomSeatUpdateInfo sourceInfo = ZegoChatroomSeatUpdateInfo.infoFromJsonString(prevState);
                // The JSON could not be parsed into an update info, so code 1001 aborts.
                if (sourceInfo == null) {
                    throw new StateGeneratorException(1001,
                            "info == null，请查看日志确定问题！");
                }

                // The parsed seats are edited in place. A failure in any meta operation aborts the
                // whole group, so no partial change is written.
                List<ZegoChatroomSeat> copySeats = sourceInfo.mSeats;
                for (ZegoChatroomSeatBusinessOperation businessOperation : operations) {
                    for (ZegoChatroomSeatMetaOperation metaOperation : businessOperation.getMetaOperations()) {
                        // 预处理，过滤非法操作
                        if (!metaOperation.isValid()) {
                            Logger.logInfoFormat(TAG, "metaOperation.isValid() == false, metaOperation: " + metaOperation);
                            throw new StateGeneratorException(1003,
                                    "metaOperation.isValid() == false");
                        }

                        // Validity is checked against seats already changed by earlier operations
                        // in the same run, so a group can, for example, empty a seat and then
                        // publish to it.
                        if (!judgeOperationIsValidForSeats(metaOperation, copySeats)) {
                            Logger.logInfoFormat(TAG, "judgeOperationIsValidForSeats == false, " +
                                    "metaOperation: %1$s, copySeats: %2$s", metaOperation, copySeats);
                            throw new StateGeneratorException(1003,
                                    "OperationIsValidForSeats() == false");
                        }

                        transformSeatStatusWithOperation(metaOperation, copySeats);

                        // 下麦、换麦、抱下麦时记录清空座位的位置
                        if (metaOperation.mType == 1 && (businessOperation.getOperationType() == 1 || businessOperation.getOperationType() == 2 || businessOperation.getOperationType() == 4)) {
                            // The blank transform has rewritten metaOperation.mIndex to the seat
                            // actually emptied (for example 1 for a user found at seat 1), so the
                            // business operation reports that index.
                            businessOperation.setFromIndex(metaOperation.mIndex);
                        }
                    }
                }
                // The result is compared with mSeats, the list this client already shows. If they
                // are equal, code 1000 is thrown, and onSetState turns it into success.
                if (ZegoChatroomSeat.isTheSameSeats(copySeats, mSeats)) {
                    throw new StateGeneratorException(1000,
                            "is the same seats, operation has no effect");
                }

                String updateInfoJsonString = ZegoChatroomSeatUpdateInfo.infoWithOperationGroup(operations,
                        sUser, copySeats).jsonString();
                Logger.logInfoFormat(TAG, "updateSeatsWithOperations setStateWithStateGenerator operation updateInfoJsonString: " + updateInfoJsonString);
                // An empty serialisation aborts with code 1001.
                if (TextUtils.isEmpty(updateInfoJsonString)) {
                    throw new StateGeneratorException(1001,
                            "TextUtils.isEmpty(updateInfoJsonString) == true，请查看日志确定问题");
                }
                return updateInfoJsonString;
            }
        }, new ZegoSetStateCallback() {
            @Override
            @MainThread
            public void onSetState(ResultCode errorCode) {
                Logger.logInfoFormat(TAG, "updateSeatsWithOperations onSetState resultCode: " + errorCode);
                if (errorCode.getCode() == 1000) {
                    // 操作没有改变座位时按成功处理
                    String msg = errorCode.getMsg();
                    errorCode = new ResultCode(0, msg);
                } else if (errorCode.getCode() == 1003 || errorCode.getCode() == 1001) {
                    // Validation failures (1003) and parse or serialisation failures (1001) both
                    // reach the caller as set-state code 4; other codes pass through unchanged.
                    errorCode = ZegoStateSyncErrorHelper.createSetStateResultCode(4);
                }
                final ResultCode callbackErrorCode = errorCode;
                // The result is delivered on the main thread, and only when a callback was given.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompletion(callbackErrorCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null operation yields an empty list, which leaves the seats unchanged; when they match
     * mSeats, the caller then receives success through code 1000.
     */
    @MainThread
    private void updateSeatsWithOperation(ZegoChatroomSeatBusinessOperation businessOperation,
                                          ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "updateSeatsWithOperation operation: %1$s, callback: %2$s",
                businessOperation, callback);
        List<ZegoChatroomSeatBusinessOperation> operations = new ArrayList<>();
        if (businessOperation != null) {
            operations.add(businessOperation);
        }
        updateSeatsWithOperations(operations, callback);
    }

    /**
     * Rejects invalid operations and indexes at or beyond the seat count, then dispatches on
     * mType, requiring the runtime class to match the type. Example: type 2 carried by a mute meta
     * operation object returns false.
     */
    private boolean judgeOperationIsValidForSeats(ZegoChatroomSeatMetaOperation operation,
                                                  List<ZegoChatroomSeat> copySeats) {
        Logger.logInfoFormat(TAG, "judgeOperationIsValidForSeats operation: %1$s, copySeats: %2$s",
                operation, copySeats);
        if (!operation.isValid()) {
            return false;
        }

        if (operation.mIndex >= copySeats.size()) {
            return false;
        }

        switch (operation.mType) {
            case 1: // 清空座位
                return operation instanceof ZegoChatroomSeatBlankMetaOperation &&
                        judgeBlankOperationIsValidForSeats(
                                (ZegoChatroomSeatBlankMetaOperation) operation, copySeats);
            case 2: // 封麦
                return operation instanceof ZegoChatroomSeatCloseMetaOperation &&
                        judgeCloseOperationIsValidForSeats(
                                (ZegoChatroomSeatCloseMetaOperation) operation, copySeats);
            case 3: // 上座位推流
                return operation instanceof ZegoChatroomSeatPublishMetaOperation &&
                        judgePublishOperationIsValidForSeats(
                                (ZegoChatroomSeatPublishMetaOperation) operation, copySeats);
            case 4: // 禁麦
                return operation instanceof ZegoChatroomSeatMuteMetaOperation &&
                        judgeMuteOperationIsValidForSeats(
                                (ZegoChatroomSeatMuteMetaOperation) operation, copySeats);
            default:
                return false;
        }
    }

    /**
     * A blank operation naming a valid user is always accepted here. One without a user needs the
     * seat at mIndex to have a businessCase() other than 0.
     */
    private boolean judgeBlankOperationIsValidForSeats(ZegoChatroomSeatBlankMetaOperation metaOperation,
                                                       List<ZegoChatroomSeat> copySeats) {
        if (metaOperation.mUser != null && metaOperation.mUser.isValid()) {
            return true;
        } else {
            ZegoChatroomSeat seat = copySeats.get(metaOperation.mIndex);
            return seat.businessCase() != 0;
        }
    }

    /**
     * Muting needs the target seat's businessCase() to be non-zero.
     */
    private boolean judgeMuteOperationIsValidForSeats(ZegoChatroomSeatMuteMetaOperation metaOperation,
                                                      List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat seat = copySeats.get(metaOperation.mIndex);
        return seat.businessCase() != 0;
    }

    /**
     * Cases 1 and 2 accept both closing and reopening, case 3 accepts only reopening (isClose
     * false), and any other case is refused.
     */
    private boolean judgeCloseOperationIsValidForSeats(ZegoChatroomSeatCloseMetaOperation metaOperation,
                                                       List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat seat = copySeats.get(metaOperation.mIndex);
        switch (seat.businessCase()) {
            case 1:
            case 2:
                return true;
            case 3:
                return !metaOperation.isClose;
            default:
                return false;
        }
    }

    /**
     * Refused when the user already holds a different seat. Otherwise the target must be case 1,
     * or case 3 held by the same user. Example: a user on seat 0 publishing to seat 0 passes the
     * first check, while the same user publishing to seat 3 fails it.
     */
    private boolean judgePublishOperationIsValidForSeats(ZegoChatroomSeatPublishMetaOperation metaOperation,
                                                         List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat seatForOperationUser = getSeatFromSeatsForUser(copySeats, metaOperation.mUser);
        ZegoChatroomSeat seatForOperation = copySeats.get(metaOperation.mIndex);
        if (seatForOperationUser != null && !seatForOperationUser.equals(seatForOperation)) {
            return false;
        }

        switch (seatForOperation.businessCase()) {
            case 1:
                return true;
            case 3:
                return seatForOperation.mZegoUser.equals(metaOperation.mUser);
            default:
                return false;
        }
    }

    /**
     * Type 0 throws IllegalStateException, and other unknown types change nothing. The casts rely
     * on the class check already made in judgeOperationIsValidForSeats.
     */
    private void transformSeatStatusWithOperation(ZegoChatroomSeatMetaOperation metaOperation,
                                                  List<ZegoChatroomSeat> copySeats) {
        switch (metaOperation.mType) {
            case 0:
                throw new IllegalStateException("operation.mType == None!!");
            case 1:
                transformSeatStatusWithBlankOperation((ZegoChatroomSeatBlankMetaOperation) metaOperation, copySeats);
                break;
            case 2:
                transformSeatStatusWithCloseOperation((ZegoChatroomSeatCloseMetaOperation) metaOperation, copySeats);
                break;
            case 3:
                transformSeatStatusWithPublishOperation((ZegoChatroomSeatPublishMetaOperation) metaOperation, copySeats);
                break;
            case 4:
                transformSeatStatusWithMuteOperation((ZegoChatroomSeatMuteMetaOperation) metaOperation, copySeats);
                break;
        }
    }

    /**
     * With a valid user, the seat is found by that user; otherwise it is taken at mIndex. When a
     * user was named, mIndex is rewritten to that seat's index, or to -1 if the user holds no
     * seat, in which case nothing changes. The emptied seat gets status 0 and no user, and its
     * mute flag is kept.
     */
    private void transformSeatStatusWithBlankOperation(ZegoChatroomSeatBlankMetaOperation metaOperation, List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat oldSeat;
        if (metaOperation.mUser != null && metaOperation.mUser.isValid()) {
            oldSeat = getSeatFromSeatsForUser(copySeats, metaOperation.mUser);
        } else {
            oldSeat = copySeats.get(metaOperation.mIndex);
        }
        if (oldSeat == null) {
            metaOperation.mIndex = -1;
        } else {
            if (metaOperation.mUser != null) {
                metaOperation.mIndex = copySeats.indexOf(oldSeat);
            }
            oldSeat.mStatus = 0;
            oldSeat.mZegoUser = null;
        }
    }

    /**
     * Closing sets status 2 and reopening sets status 0; the seat's user field is not touched.
     */
    private void transformSeatStatusWithCloseOperation(ZegoChatroomSeatCloseMetaOperation metaOperation, List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat seat = copySeats.get(metaOperation.mIndex);
        seat.mStatus = metaOperation.isClose ? 2 : 0;
    }

    private void transformSeatStatusWithMuteOperation(ZegoChatroomSeatMuteMetaOperation metaOperation, List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat seat = copySeats.get(metaOperation.mIndex);
        seat.isMute = metaOperation.isMute;
    }

    /**
     * Sets status 1 and the user; the seat's mute flag stays as it was.
     */
    private void transformSeatStatusWithPublishOperation(ZegoChatroomSeatPublishMetaOperation metaOperation, List<ZegoChatroomSeat> copySeats) {
        ZegoChatroomSeat seat = copySeats.get(metaOperation.mIndex);
        seat.mStatus = 1;
        seat.mZegoUser = metaOperation.mUser;
    }

    /**
     * Computes the next status from the current one and the event. mChatroomLoginStatus is updated
     * only when the status changes, and the change is reported unless the new status is 4; events
     * 8 and 9 are reported as 1 and 2. Example: status 1 with event 1 goes silently to 4, then
     * event 8 moves 4 to 2, and listeners see event 1 with status 2.
     */
    private void updateLoginStatusWithLoginEvent(int loginEvent, final ResultCode resultCode) {
        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent begin currentLoginStatus: %1$s, loginEvent: %2$s, resultCode: %3$s"
                , ZegoChatroomLoginStatus.getLoginStatusString(mChatroomLoginStatus), ZegoChatroomLoginEvent.getLoginEventString(loginEvent), resultCode);
        int preDealStatus = mChatroomLoginStatus; // 根据事件计算出的新状态
        switch (mChatroomLoginStatus) {
            // From 0, only event 0 moves on, to 1. Events 2, 3, 8 and 9 are accepted without
            // change, and anything else is logged.
            case 0:
                switch (loginEvent) {
                    case 0:
                        preDealStatus = 1;
                        break;
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                        break;
                    default:
                        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent status error!! " +
                                "mChatroomLoginStatus = " + mChatroomLoginStatus + " " +
                                "loginEvent = " + loginEvent);
                        break;
                }
                break;
            // From 1: event 1 goes to 4, events 2 and 3 go back to 0, and event 0 is a repeat.
            case 1:
                switch (loginEvent) {
                    case 0:
                        break;
                    case 1:
                        preDealStatus = 4;
                        break;
                    case 2:
                    case 3:
                        preDealStatus = 0;
                        break;
                    default:
                        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent status error!! " +
                                "mChatroomLoginStatus = " + mChatroomLoginStatus + " " +
                                "loginEvent = " + loginEvent);
                        break;
                }
                break;
            // From 2: events 3, 6 and 7 go to 0, and event 4 goes to 3.
            case 2:
                switch (loginEvent) {
                    case 3:
                    case 6:
                    case 7:
                        preDealStatus = 0;
                        break;
                    case 4:
                        preDealStatus = 3;
                        break;
                    default:
                        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent status error!! " +
                                "mChatroomLoginStatus = " + mChatroomLoginStatus + " " +
                                "loginEvent = " + loginEvent);
                        break;
                }
                break;
            // From 3: events 3, 6 and 7 go to 0, event 5 returns to 2, and event 4 is a repeat.
            case 3:
                switch (loginEvent) {
                    case 3:
                    case 6:
                    case 7:
                        preDealStatus = 0;
                        break;
                    case 4:
                        break;
                    case 5:
                        preDealStatus = 2;
                        break;
                    default:
                        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent status error!! " +
                                "mChatroomLoginStatus = " + mChatroomLoginStatus + " " +
                                "loginEvent = " + loginEvent);
                        break;
                }
                break;
            // From 4: events 3, 6, 7 and 9 go to 0, event 8 goes to 2, and events 4 and 5 keep
            // status 4.
            case 4:
                switch (loginEvent) {
                    case 3:
                    case 6:
                    case 7:
                    case 9:
                        preDealStatus = 0;
                        break;
                    case 4:
                    case 5:
                        break;
                    case 8:
                        preDealStatus = 2;
                        break;
                    default:
                        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent status error!! " +
                                "mChatroomLoginStatus = " + mChatroomLoginStatus + " " +
                                "loginEvent = " + loginEvent);
                        break;
                }
                break;
        }

        Logger.logInfoFormat(TAG, "updateLoginStatusWithLoginEvent end currentLoginStatus: %1$s, loginEvent: %2$s, resultCode: %3$s"
                , ZegoChatroomLoginStatus.getLoginStatusString(preDealStatus), ZegoChatroomLoginEvent.getLoginEventString(loginEvent), resultCode);
        // An unchanged status raises nothing; this also drops events such as 3 arriving while the
        // status is 0.
        if (preDealStatus == mChatroomLoginStatus) {
            return;
        }

        mChatroomLoginStatus = preDealStatus;
        final int callbackLoginStatus = mChatroomLoginStatus;

        if (callbackLoginStatus == 4) {
            // 状态为 4 时不回调
            return;
        }

        // Example: a seat sync failure raises event 9 in status 4, which moves the status to 0 and
        // is reported as event 2.
        int callbackLoginEvent = loginEvent;
        if (8 == loginEvent) {
            callbackLoginEvent = 1;
        } else if (9 == loginEvent) {
            callbackLoginEvent = 2;
        }

        final int finalCallbackLoginEvent = callbackLoginEvent;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onLoginEventOccur(finalCallbackLoginEvent, callbackLoginStatus, resultCode);
                }
            }
        });
    }

    /**
     * 将 block 中调用的座位操作合并为一次座位更新
     * 注意：不支持嵌套调用
     *
     * @param businessBlock 包含座位操作的代码块
     * @param callback      合并更新的结果回调
     */
    public void runSeatOperationGroup(@NonNull ZegoOperationGroupBlock businessBlock, ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "runSeatOperationGroup groupBlock: %1$s, seatUpdateCallback %2$s", businessBlock, callback);
        // The flag must be set before execute(), so that seat methods called inside the block
        // append to the group lists instead of sending.
        isRunGroupOperation = true;

        mBusinessOperations = new ArrayList<>();
        mGroupCallbacks = new ArrayList<>();
        businessBlock.execute();
        // The group's own callback is appended last, so it runs after the callbacks of the
        // individual operations.
        addBusinessOperation(null, callback);
        // An unmodifiable view of the same list, captured before mGroupCallbacks is set to null
        // below; it holds every callback the block added.
        final List<ZegoSeatUpdateCallback> callbacks = Collections.unmodifiableList(mGroupCallbacks);

        // All collected operations go out in one state update, and every callback gets the same
        // result. Example: a block calling closeSeat and pickUp produces one seats update, and
        // both callbacks plus the group callback receive its single result code.
        if (isLogin()) {
            updateSeatsWithOperations(mBusinessOperations, new ZegoSeatUpdateCallback() {
                @Override
                public void onCompletion(ResultCode resultCode) {
                    for (ZegoSeatUpdateCallback groupCallback : callbacks) {
                        groupCallback.onCompletion(resultCode);
                    }
                }
            });
        } else {
            // When not logged in, the seat methods have already queued their operations, and every
            // queued callback receives the result built from code 10000105 here.
            Logger.logInfoFormat(TAG, "call runSeatOperationGroup but not login complement");
            ResultCode errorCode = ZegoStateSyncErrorHelper.createSetStateResultCode(10000105);
            for (ZegoSeatUpdateCallback groupCallback : callbacks) {
                groupCallback.onCompletion(errorCode);
            }
        }

        // Group state is cleared right after submitting; the update result arrives later through
        // the captured list.
        isRunGroupOperation = false;
        mBusinessOperations = null;
        mGroupCallbacks = null;
    }

    /**
     * 主动上麦
     *
     * @param index       座位号
     * @param callback    更新麦上变化
     */
    public void takeSeatAtIndex(int index, @Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "takeSeatAtIndex index: %1$d, callback: %2$s, isRunGroupOperation: %3$b",
                index, callback, isRunGroupOperation);
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .takeSeatOperationWithIndex(sUser, index);

        // When not logged in inside a group, the operation is queued and the group reports the
        // error; outside a group, the callback receives it at once. The other seat methods follow
        // the same pattern.
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call takeSeatAtIndex but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        // Set before sending, so analyzeLiveStatus leaves the stream alone until the result
        // arrives.
        isWaitSeatsSyncForTakeSeat = true;

        ZegoSeatUpdateCallback wrapperCallback = new ZegoSeatUpdateCallback() {
            @Override
            public void onCompletion(ResultCode resultCode) {
                Logger.logInfoFormat(TAG, "takeSeatAtIndex wrapperCallback onCompletion resultCode: " + resultCode);
                isWaitSeatsSyncForTakeSeat = false;
                // On failure, the stream is stopped only if the user holds no seat in mSeats, so a
                // user who is seated anyway keeps publishing.
                if (!resultCode.isSuccess()) {
                    boolean isOnMic = getSeatFromSeatsForUser(mSeats, sUser) != null;
                    Logger.logInfoFormat(TAG, "takeSeatAtIndex error，isOnMic: " + isOnMic);
                    if (!isOnMic) {
                        mZegoRoomManager.stopLive();
                    }
                }
                if (callback != null) {
                    callback.onCompletion(resultCode);
                }
            }
        };
        if (isRunGroupOperation) {
            addBusinessOperation(operation, wrapperCallback);
        } else {
            updateSeatsWithOperation(operation, wrapperCallback);
        }
        // Publishing starts right away, before the seat update completes, and also inside a group
        // where the operation is only queued.
        mZegoRoomManager.startLive();
    }

    /**
     * 离开麦位
     *
     * @param callback 异步回调
     */
    public void leaveSeat(@Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "leaveSeat callback: %1$s, isRunGroupOperation: %2$b", callback, isRunGroupOperation);
        // Index -1: the seat to leave is found by user inside the generator, which then records it
        // as fromIndex.
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .leaveSeatOperationWithIndex(sUser, -1);
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call leaveSeat but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        if (isRunGroupOperation) {
            addBusinessOperation(operation, callback);
        } else {
            updateSeatsWithOperation(operation, callback);
        }
    }

    /**
     * 换麦，针对上麦者本人调用。
     *
     * @param index       目标座位号
     * @param callback    更新麦上变化
     */
    public void changeSeatTo(int index, @Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "changeSeatTo index: %1$d, callback: %2$s, isRunGroupOperation: %3$b",
                index, callback, isRunGroupOperation);
        // The from index is -1, as in leaveSeat, and is resolved from the user's current seat
        // during the update.
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .changeSeatOperationWithIndex(sUser, -1, index);
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call changeSeatTo but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        if (isRunGroupOperation) {
            addBusinessOperation(operation, callback);
        } else {
            updateSeatsWithOperation(operation, callback);
        }
    }

    /**
     * 抱上麦
     *
     * @param user        被抱上麦的用户
     * @param index       目标座位号
     * @param callback    更新麦上变化
     */
    public void pickUp(ZegoChatroomUser user, int index, @Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "pickUp user: %1$s, index: %2$d, callback: %3$s, isRunGroupOperation: %4$b",
                user, index, callback, isRunGroupOperation);
        // The target seat is checked only inside the state generator, against the seats as stored
        // at that moment.
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .pickUpOperationWithUser(user, index);
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call pickUp but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        if (isRunGroupOperation) {
            addBusinessOperation(operation, callback);
        } else {
            updateSeatsWithOperation(operation, callback);
        }
    }

    /**
     * 抱下麦
     *
     * @param user        被抱下麦的用户
     * @param callback    更新麦上变化
     */
    public void kickOut(ZegoChatroomUser user, @Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "kickOut user: %1$s, callback: %2$s, isRunGroupOperation: %3$b",
                user, callback, isRunGroupOperation);

        // Index -1, as in leaveSeat: the user's current seat is located during the update.
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .kickOutOperationWithUser(user, -1);
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call kickOut but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        if (isRunGroupOperation) {
            addBusinessOperation(operation, callback);
        } else {
            updateSeatsWithOperation(operation, callback);
        }
    }

    /**
     * 对某个座位禁麦或取消禁麦
     *
     * @param isMute      true 禁麦，false 取消禁麦
     * @param index       座位号
     * @param callback    更新麦上变化
     */
    public void muteSeat(boolean isMute, int index, @Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "muteSeat isMute: %1$b, index: %2$d, callback: %3$s, isRunGroupOperation: %4$b",
                isMute, index, callback, isRunGroupOperation);

        // No local check of the index is made here; out-of-range or refused targets fail inside
        // the generator and reach the callback as code 4.
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .muteSeatOperationWithUser(isMute, index);
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call muteSeat but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        if (isRunGroupOperation) {
            addBusinessOperation(operation, callback);
        } else {
            updateSeatsWithOperation(operation, callback);
        }
    }

    /**
     * 对某个座位封麦或解封
     *
     * @param isClose     true 为封麦
     * @param index       座位号
     * @param callback    更新麦上变化通知
     */
    public void closeSeat(boolean isClose, int index,
                          @Nullable final ZegoSeatUpdateCallback callback) {
        Logger.logInfoFormat(TAG, "closeSeat isClose: %1$b, index: %2$d, callback: %3$s, isRunGroupOperation: %4$b",
                isClose, index, callback, isRunGroupOperation);
        // Same path as muteSeat; whether a seat may be closed or reopened depends on its
        // businessCase() at update time.
        ZegoChatroomSeatBusinessOperation operation = ZegoChatroomSeatBusinessOperation
                .closeSeatOperationWithUser(isClose, index);
        if (!isLogin()) {
            if (isRunGroupOperation) {
                addBusinessOperation(operation, callback);
            } else {
                Logger.logInfoFormat(TAG, "call closeSeat but not login complement");
                if (callback != null) {
                    callback.onCompletion(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
                }
            }
            return;
        }

        if (isRunGroupOperation) {
            addBusinessOperation(operation, callback);
        } else {
            updateSeatsWithOperation(operation, callback);
        }
    }


    /**
     * 发送房间消息
     *
     * @param content     发送内容
     * @param type        消息类型
     * @param sendRoomMessageCallback 消息发送结果回调
     */
    public void sendRoomMessage(final String content, final int type,
                                final ZegoChatroomSendRoomMessageCallback sendRoomMessageCallback) {
        Logger.logInfoFormat(TAG, "sendRoomMessage content: %1$s, type: %2$d, callback: %3$s, " +
                        "mZegoRoomManager: %4$s, isLogin: %5$b",
                content, type, sendRoomMessageCallback,
                mZegoRoomManager, mZegoRoomManager != null && mZegoRoomManager.isLogin());
        // Without a logged-in room manager, the callback receives the IM result built from code
        // 10000105 and nothing is sent.
        if (mZegoRoomManager == null || !mZegoRoomManager.isLogin()) {
            if (sendRoomMessageCallback != null) {
                sendRoomMessageCallback.onSendRoomMessage(ZegoChatroomErrorHelper.createResultCodeByIMErrorCode(
                        10000105
                ), null);
            }
            return;
        }

        // Sent as a big-room message with the given type and category 0; results for any room
        // other than the current one are dropped.
        boolean b = mZegoLiveRoom.sendBigRoomMessage(type, 0, content, new IZegoBigRoomMessageCallback() {
            @Override
            public void onSendBigRoomMessage(int errorCode, String roomID, String mMessageID) {
                if (!isCurrentRoom(roomID)) {
                    return;
                }

                if (errorCode == 0) {
                    // On success, the message is rebuilt locally from the sent values, the stored
                    // user and the ID returned by the engine.
                    ZegoChatroomMessage roomMessage = new ZegoChatroomMessage();
                    roomMessage.mType = type;
                    roomMessage.mFromUser = sUser;
                    roomMessage.mContent = content;
                    roomMessage.mMessageID = mMessageID;
                    if (sendRoomMessageCallback != null) {
                        sendRoomMessageCallback.onSendRoomMessage(ResultCode.RESULT_CODE_SUCCESS,
                                roomMessage);
                    }
                } else {
                    if (sendRoomMessageCallback != null) {
                        sendRoomMessageCallback.onSendRoomMessage(ZegoChatroomErrorHelper.createResultCodeByIMErrorCode(errorCode),
                                null);
                    }
                }
            }
        });

        // A false return from the engine gives the callback the IM result built from code -69906.
        if (!b && sendRoomMessageCallback != null) {
            sendRoomMessageCallback.onSendRoomMessage(ZegoChatroomErrorHelper.createResultCodeByIMErrorCode(
                    -69906
            ), null);
        }
    }

    @Override
    public void onLiveStatusChange(ZegoUser user, final int liveStatus, ResultCode resultCode) {
        final ZegoChatroomUser chatroomUser = ZegoChatroomUser.initWithZegoUser(user);

        // 推流中
        if (2 == liveStatus) {
            // Status 2 recomputes the user's volume from its seat, so a publisher without a seat,
            // or on a muted seat, is set to 0.
            judgeShouldMuteUserLive(chatroomUser);
        }

        boolean isOnMic = getSeatFromSeatsForUser(mSeats, chatroomUser) != null;
        Logger.logInfoFormat(TAG, "onLiveStatusChange user: %1$s, liveStatus: %2$d, errorCode: %3$s, isOnMic: %4$b",
                chatroomUser, liveStatus, resultCode, isOnMic);

        // Only seated users are reported, on the main thread.
        if (isOnMic) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ZegoChatroomCallback callback : mZegoChatroomCallbacks){
                        callback.onLiveStatusUpdate(chatroomUser, liveStatus);
                    }
                }
            });
        }
    }

    @Override
    public void onAVEngineStop() {
        // Forwarded on the calling thread, not through mUiHandler.
        Logger.logInfoFormat(TAG, "onAVEngineStop");
        for (ZegoChatroomCallback callback : mZegoChatroomCallbacks){
            callback.onAVEngineStop();
        }
    }

    @Override
    public void onAVEngineStart() {
    }

    @Override
    public void onLoginEventOccur(int loginEvent, int status, ResultCode resultCode) {
        Logger.logInfoFormat(TAG, "onLoginEventOccur event: %1$s, status: %2$s, errorCode: %3$s, mSeats: %4$s",
                ZegoChatroomLoginEvent.getLoginEventString(loginEvent),
                ZegoChatroomLoginStatus.getLoginStatusString(status),
                resultCode, mSeats);
        // The room manager's event drives the chatroom status first; event 1 from status 1 moves
        // it to 4 without a callback, so the seat sync decides what listeners see.
        updateLoginStatusWithLoginEvent(loginEvent, resultCode);
        // Event 1 starts a seats sync. On success, event 8 moves status 4 to 2, which is reported
        // as event 1.
        if (loginEvent == 1) {
            syncSeatUpdateInfo(new CompletionCallback() {
                @Override
                public void onCompletion(boolean isSuccess) {
                    if (isSuccess) {
                        updateLoginStatusWithLoginEvent(8, ResultCode.RESULT_CODE_SUCCESS);
                        // 座位同步完成时房间已处于状态 3，补发一次事件 4
                        if (mZegoRoomManager != null &&
                                mZegoRoomManager.getLoginStatus() == 3) {
                            // Example: if the room manager is already at its status 3 when the
                            // sync finishes, event 4 moves status 2 to 3, so listeners also see
                            // that state.
                            updateLoginStatusWithLoginEvent(4,
                                    ZegoRoomManagerErrorHelper
                                            .createResultCodeByRoomTempBrokenReason(0));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAutoReconnectStop(int stopReason) {
        Logger.logInfoFormat(TAG, "onAutoReconnectStop stopReason: "
                + ZegoChatroomReconnectStopReason.getReconnectStopReasonString(stopReason)
                + ", isSeatSyncError: " + isSeatSyncError);
        // A seat sync failure replaces the reason given by the room manager with 4, once; the flag
        // is cleared so that later stops report their own reason.
        if (isSeatSyncError) {
            isSeatSyncError = false;
            stopReason = 4;
        }
        final int finalStopReason = stopReason;
        // Listeners are called first, then session state is reset unless the reason is 1, both on
        // the main thread.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoChatroomCallback callback : mZegoChatroomCallbacks) {
                    callback.onAutoReconnectStop(finalStopReason);
                }
                if (finalStopReason != 1) {
                    reset();
                }
            }
        });
    }

    @Override
    public void onUserGetFirstFrame(ZegoUser user) {

    }

    @Override
    public void onLiveUserJoin(ZegoUser user) {
    }

    @Override
    public void onLiveUserLeave(ZegoUser user) {
    }

    @Override
    public void onGetSoundLevel(ZegoUser user, final float soundLevel) {
        final ZegoChatroomUser chatroomUser = ZegoChatroomUser.initWithZegoUser(user);
        boolean isOnMic = getSeatFromSeatsForUser(mSeats, chatroomUser) != null;
        Logger.logInfoFormat(TAG, "onGetSoundLevel user: %1$s, soundLevel: %2$.2f, isOnMic: %3$b",
                chatroomUser, soundLevel, isOnMic);
        // Only seated users are reported, directly on the calling thread.
        if (isOnMic) {
            for (ZegoChatroomCallback callback : mZegoChatroomCallbacks){
                callback.onSoundLevelUpdate(chatroomUser, soundLevel);
            }
        }
    }

    @Override
    public void onLiveQualityUpdate(ZegoUser user, final ZegoUserLiveQuality quality) {
        final ZegoChatroomUser chatroomUser = ZegoChatroomUser.initWithZegoUser(user);
        boolean isOnMic = getSeatFromSeatsForUser(mSeats, chatroomUser) != null;
        Logger.logInfoFormat(TAG, "onLiveQualityUpdate user: %1$s, quality: %2$s, isOnMic: %3$b"
                , chatroomUser, quality, isOnMic);
        // Same seat filter and threading as onGetSoundLevel.
        if (isOnMic) {
            for (ZegoChatroomCallback callback : mZegoChatroomCallbacks){
                callback.onLiveQualityUpdate(chatroomUser, quality);
            }
        }
    }

    @Override
    public void onExtraInfoUpdate(ZegoUser user, final String extraInfo) {
        final ZegoChatroomUser chatroomUser = ZegoChatroomUser.initWithZegoUser(user);
        boolean isOnMic = getSeatFromSeatsForUser(mSeats, chatroomUser) != null;
        Logger.logInfoFormat(TAG, "onExtraInfoUpdate user: %1$s, extraInfo: %2$s, isOnMic: %3$b",
                chatroomUser, extraInfo, isOnMic);
        // Same seat filter and threading as onGetSoundLevel.
        if (isOnMic) {
            for (ZegoChatroomCallback callback : mZegoChatroomCallbacks){
                    callback.onLiveExtraInfoUpdate(chatroomUser, extraInfo);
            }
        }
    }

    @Override
    public void onRecvCustomCommand(final ZegoUser user, final String content) {
        Logger.logInfoFormat(TAG, "onRecvCustomCommand fromUser: %1$s, content: %2$s", user, content);
        // Forwarded to every CMD listener, on the calling thread, whether or not the sender holds
        // a seat.
        for (ZegoChatroomCMDCallback pkCallback : mZegoChatroomCMDCallbacks){
            pkCallback.onRecvCustomCommand(content, ZegoChatroomUser.initWithZegoUser(user));
        }
    }

    @Override
    public void onUserUpdate(ZegoUserState[] listUser, int updateType) {
        Logger.logInfoFormat(TAG, "onUserUpdate userList: %1$s, updateType: %2$d", listUser, updateType);
        // A null list is ignored, and update types other than 1 and 2 are dropped.
        if (listUser == null) {
            return;
        }

        // 1 为全量更新，2 为增量更新
        if (1 == updateType) {
            onUserUpdateTotal(listUser);
        } else if (2 == updateType) {
            onUserUpdateIncrease(listUser);
        }
    }

    /**
     * Applies a delta: flag 1 adds the user, flag 2 removes it, and other flags are ignored. Set
     * membership relies on ZegoChatroomUser's equals and hashCode. Each IM listener gets both
     * lists, and empty lists are skipped.
     */
    private void onUserUpdateIncrease(ZegoUserState[] listUser) {
        Set<ZegoChatroomUser> joinUserList = new HashSet<>();
        Set<ZegoChatroomUser> leaveUserList = new HashSet<>();
        for (ZegoUserState user : listUser) {
            ZegoChatroomUser chatroomUser = new ZegoChatroomUser();
            chatroomUser.userID = user.userID;
            chatroomUser.userName = user.userName;
            if (1 == user.updateFlag) {
                joinUserList.add(chatroomUser);
                mCurrentUserSet.add(chatroomUser);
            } else if (2 == user.updateFlag) {
                leaveUserList.add(chatroomUser);
                mCurrentUserSet.remove(chatroomUser);
            }
        }

        Logger.logInfoFormat(TAG, "onUserJoin onUserLeave joinUserList: %1$s, leaveUserList: %2$s",
                joinUserList, leaveUserList);
        for (ZegoChatroomIMCallback imCallback : mZegoChatroomIMCallbacks) {
            if (!joinUserList.isEmpty()) {
                imCallback.onUserJoin(
                        joinUserList.toArray(new ZegoChatroomUser[]{}));
            }

            if (!leaveUserList.isEmpty()) {
                imCallback.onUserLeave(
                        leaveUserList.toArray(new ZegoChatroomUser[]{}));
            }
        }
    }

    /**
     * Replaces the user set with a full list and reports the difference. Example: known users {A,
     * B} and a full list {B, C} give join {C} and leave {A}, and the set becomes {B, C}.
     */
    private void onUserUpdateTotal(ZegoUserState[] listUser) {
        Set<ZegoChatroomUser> newJoinUserSet = new HashSet<>(listUser.length);
        for (ZegoUserState user : listUser) {
            ZegoChatroomUser chatroomUser = new ZegoChatroomUser();
            chatroomUser.userID = user.userID;
            chatroomUser.userName = user.userName;
            newJoinUserSet.add(chatroomUser);
        }

        Set<ZegoChatroomUser> joinUserList = new HashSet<>(newJoinUserSet);
        Set<ZegoChatroomUser> leaveUserList = new HashSet<>(mCurrentUserSet);
        joinUserList.removeAll(mCurrentUserSet);
        leaveUserList.removeAll(newJoinUserSet);
        mCurrentUserSet.clear();
        mCurrentUserSet.addAll(newJoinUserSet);

        Logger.logInfoFormat(TAG, "onUserJoin onUserLeave joinUserList: %1$s, leaveUserList: %2$s",
                joinUserList, leaveUserList);
        for (ZegoChatroomIMCallback imCallback : mZegoChatroomIMCallbacks) {
            if (!joinUserList.isEmpty()) {
                imCallback.onUserJoin(
                        joinUserList.toArray(new ZegoChatroomUser[]{}));
            }

            if (!leaveUserList.isEmpty()) {
                imCallback.onUserLeave(
                        leaveUserList.toArray(new ZegoChatroomUser[]{}));
            }
        }
    }

    /**
     * Ordinary room messages are ignored; this class sends and receives chat as big-room messages.
     */
    @Override
    public void onRecvRoomMessage(final String roomID, ZegoRoomMessage[] messageList) {

    }

    /**
     * 收到房间消息
     */
    @Override
    public void onRecvBigRoomMessage(final String roomID, ZegoBigRoomMessage[] messageList) {
        Logger.logInfoFormat(TAG, "onRecvRoomMessage roomID: %1$s, messageList: %2$s, isCurrentRoom: %3$b",
                roomID, messageList, isCurrentRoom(roomID));
        // Messages for another room, or a null list, are dropped. All IM listeners get the same
        // converted array, on the calling thread.
        if (!isCurrentRoom(roomID) || messageList == null) {
            return;
        }

        int total = messageList.length;
        final ZegoChatroomMessage[] chatroomMessageList = new ZegoChatroomMessage[total];
        for (int index = 0; index < total; index++) {
            chatroomMessageList[index] = ZegoChatroomMessage
                    .initWithZegoRoomMessage(messageList[index]);
        }
        for (ZegoChatroomIMCallback imCallback : mZegoChatroomIMCallbacks) {
            imCallback.onRecvRoomMessage(chatroomMessageList);
        }
    }

    /**
     * 更新房间在线人数
     */
    @Override
    public void onUpdateOnlineCount(final String roomID, final int count) {
        Logger.logInfoFormat(TAG, "onUpdateOnlineCount roomID: %1$s, onlineCount: %2$d, isCurrentRoom: %3$b",
                roomID, count, isCurrentRoom(roomID));
        // Counts for another room are dropped; the rest go to every IM listener on the calling
        // thread.
        if (!isCurrentRoom(roomID)) {
            return;
        }

        for (ZegoChatroomIMCallback imCallback : mZegoChatroomIMCallbacks) {
            imCallback.onOnlineCountUpdate(count);
        }
    }

    @Override
    public void onStateUpdate(String stateType, String currentState) {
        Logger.logInfoFormat(TAG, "onStateUpdate stateType: %1$s, state: %2$s", stateType, currentState);
        // Only the seats state type is handled.
        if (SEATS_RELIABLE_MESSAGE_TYPE.equals(stateType)) {
            parseAndSetSeatInfo(currentState);
        }
    }

    /**
     * A null state or JSON that cannot be parsed is logged and skipped, leaving mSeats and all
     * listeners untouched.
     */
    private void parseAndSetSeatInfo(String currentState) {
        if (currentState == null) {
            Logger.logInfoFormat(TAG, "TextUtils.isEmpty(currentState) == true ?? 不该出现这种情况，请确认调用此方法的时机。");
            return;
        }

        ZegoChatroomSeatUpdateInfo info = ZegoChatroomSeatUpdateInfo.infoFromJsonString(currentState);
        if (info == null) {
            Logger.logInfoFormat(TAG, "info == null，请查看日志确定问题！");
            return;
        }
        onReceiveSeatUpdateInfo(info);
    }


}
