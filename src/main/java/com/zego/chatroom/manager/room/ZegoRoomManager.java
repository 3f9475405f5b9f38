/*
 * Wraps a ZegoLiveRoom instance for one local user: joinRoom and leaveRoom drive the login status
 * and current room, startLive and stopLive publish the local stream and record it in mLiveInfos,
 * and the remaining calls set volumes, stream extra info and send custom commands. mRoomInfo is
 * the state most methods share: it is set before login, cleared on failure or leave, and is needed
 * to publish and to form stream IDs, so joinRoom must come first. Listeners are notified on a copy
 * of their list, so one may register or unregister listeners while being called.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.entity.ZegoUser;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间管理：登录/退出房间，本端推流，用户音量，自定义信令
 * 登录状态：0 未登录，1 登录中，2 已登录，3 临时中断
 */
public class ZegoRoomManager {

    /**
     * Code reported when a login or a custom command cannot be started locally; it goes through
     * the same helpers as SDK codes.
     */
    private static final int NOT_LOGIN_ERROR = 10000105;

    private ZegoLiveRoom mZegoLiveRoom;
    private ZegoUser mUser;
    private ZegoRoomInfo mRoomInfo;
    private int mLoginStatus;
    private boolean mSoundLevelMonitor;
    private boolean mAutoReconnectRoom;
    private int mReconnectTimeoutSec;
    private String mCustomToken;
    /**
     * Keyed by ZegoUser, which hashes by ID; in this class only the local user's entry is ever
     * added.
     */
    private final Map<ZegoUser, ZegoUserLiveInfo> mLiveInfos = new HashMap<>();
    private final List<ZegoRoomManagerCallback> mManagerCallbacks = new ArrayList<>();
    private final List<ZegoRoomManagerLiveStatusCallback> mLiveStatusCallbacks = new ArrayList<>();

    public static ZegoRoomManager managerWithLiveRoom(ZegoLiveRoom zegoLiveRoom, ZegoUser user, boolean audioOnly) {
        ZegoRoomManager manager = new ZegoRoomManager();
        manager.mZegoLiveRoom = zegoLiveRoom;
        manager.mUser = user;
        return manager;
    }

    /**
     * A listener already present, by equals, is not added twice.
     */
    public void addManagerCallback(ZegoRoomManagerCallback callback) {
        if (!mManagerCallbacks.contains(callback)) {
            mManagerCallbacks.add(callback);
        }
    }

    public void removeManagerCallback(ZegoRoomManagerCallback callback) {
        mManagerCallbacks.remove(callback);
    }

    public void addLiveStatusCallback(ZegoRoomManagerLiveStatusCallback callback) {
        if (!mLiveStatusCallbacks.contains(callback)) {
            mLiveStatusCallbacks.add(callback);
        }
    }

    public void removeLiveStatusCallback(ZegoRoomManagerLiveStatusCallback callback) {
        mLiveStatusCallbacks.remove(callback);
    }

    public void setSoundLevelMonitor(boolean enable) {
        mSoundLevelMonitor = enable;
    }

    public void setAutoReconnectRoom(boolean autoReconnectRoom) {
        mAutoReconnectRoom = autoReconnectRoom;
    }

    public void setReconnectTimeoutSec(int reconnectTimeoutSec) {
        mReconnectTimeoutSec = reconnectTimeoutSec;
    }

    public void setCustomToken(String token) {
        mCustomToken = token;
    }

    public boolean isLogin() {
        // Only status 2 counts; logging in (1) and temporary interruption (3) do not.
        return mLoginStatus == 2;
    }

    public int getLoginStatus() {
        return mLoginStatus;
    }

    public ZegoRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public boolean isCurrentRoom(String roomID) {
        return mRoomInfo != null && mRoomInfo.mRoomID.equals(roomID);
    }

    public Map<ZegoUser, ZegoUserLiveInfo> getLiveInfos() {
        return mLiveInfos;
    }

    /**
     * Records the room and status 1 before asking the SDK, so the completion can check whether
     * this attempt is still the current one.
     */
    public void joinRoom(final ZegoRoomInfo roomInfo, final ZegoLoginRoomCallback callback) {
        mRoomInfo = roomInfo;
        mLoginStatus = 1;
        ZegoLiveRoom.setUser(mUser.userID, mUser.userName);
        if (mCustomToken != null) {
            ZegoLiveRoom.setCustomToken(mCustomToken);
        }
        boolean started = mZegoLiveRoom.loginRoom(roomInfo.mRoomID, mUser.userID, mUser.userName,
                new IZegoLoginCompletionCallback() {
                    @Override
                    public void onLoginCompletion(int errorCode) {
                        // Drops a stale result: if leaveRoom or a later joinRoom replaced
                        // mRoomInfo first, neither the listeners nor this attempt's callback hear
                        // of it; e.g. join A, leave, then A's completion arrives while mRoomInfo
                        // is null.
                        if (mRoomInfo != roomInfo) {
                            return;
                        }
                        ResultCode resultCode = ZegoRoomManagerErrorHelper.createResultCodeByLoginErrorCode(errorCode);
                        if (errorCode == 0) {
                            mLoginStatus = 2;
                            for (ZegoRoomManagerCallback managerCallback : new ArrayList<>(mManagerCallbacks)) {
                                managerCallback.onLoginEventOccur(1, mLoginStatus, resultCode);
                            }
                        } else {
                            // A failed login resets status and room but raises no manager event;
                            // only the login callback learns of it.
                            mLoginStatus = 0;
                            mRoomInfo = null;
                        }
                        if (callback != null) {
                            callback.onLoginRoom(resultCode);
                        }
                    }
                });
        // When the SDK refuses to start the login, the result is reported at once with
        // NOT_LOGIN_ERROR and the message "login room error".
        if (!started) {
            mLoginStatus = 0;
            mRoomInfo = null;
            if (callback != null) {
                callback.onLoginRoom(ZegoRoomManagerErrorHelper.createResultCodeByLoginErrorCode(NOT_LOGIN_ERROR));
            }
        }
    }

    public void leaveRoom() {
        // Stopping the stream before mLiveInfos is cleared lets stopLive find the local entry and
        // notify status 0; clearing first would skip that notification.
        if (mLiveInfos.containsKey(mUser)) {
            stopLive();
        }
        mZegoLiveRoom.logoutRoom();
        mRoomInfo = null;
        mLiveInfos.clear();
        // Logout and clearing happen even when not logged in, but event 3 is sent only on a
        // change, so a second leaveRoom notifies nothing.
        if (mLoginStatus == 0) {
            return;
        }
        mLoginStatus = 0;
        for (ZegoRoomManagerCallback managerCallback : new ArrayList<>(mManagerCallbacks)) {
            managerCallback.onLoginEventOccur(3, mLoginStatus, ResultCode.RESULT_CODE_SUCCESS);
        }
    }

    public void startLive() {
        // The stream ID joins room ID and user ID with an underscore, e.g. room r1 and user u9
        // give r1_u9; with no room or a refused publish, nothing is recorded or announced.
        if (mRoomInfo == null || !mZegoLiveRoom.startPublishing(streamIDForUser(mUser), mRoomInfo.mRoomName, 0)) {
            return;
        }
        ZegoUserLiveInfo liveInfo = new ZegoUserLiveInfo();
        // The entry goes straight to status 2 without passing through 1.
        liveInfo.mStatus = 2;
        mLiveInfos.put(mUser, liveInfo);
        notifyLiveStatus(2);
    }

    public void stopLive() {
        mZegoLiveRoom.stopPublishing();
        // Notifies only when an entry was removed, so repeated stops announce status 0 once.
        if (mLiveInfos.remove(mUser) != null) {
            notifyLiveStatus(0);
        }
    }

    private void notifyLiveStatus(int liveStatus) {
        for (ZegoRoomManagerLiveStatusCallback callback : new ArrayList<>(mLiveStatusCallbacks)) {
            callback.onLiveStatusChange(mUser, liveStatus, ResultCode.RESULT_CODE_SUCCESS);
        }
    }

    public void setVolumeForUser(int volume, ZegoUser user) {
        // The local user, matched by ID, changes the capture volume; any other user changes the
        // play volume of the stream named for them in the current room.
        if (mUser.equals(user)) {
            mZegoLiveRoom.setCaptureVolume(volume);
        } else {
            mZegoLiveRoom.setPlayVolume(volume, streamIDForUser(user));
        }
    }

    public void setLiveExtraInfo(String extraInfo) {
        ZegoUserLiveInfo liveInfo = mLiveInfos.get(mUser);
        // The text is cached only while publishing and only after the SDK accepts it.
        if (liveInfo != null && mZegoLiveRoom.setStreamExtraInfo(extraInfo)) {
            liveInfo.mExtraInfo = extraInfo;
        }
    }

    public void sendCustomCommand(String content, ZegoUser[] members, final ZegoSendCustomCmdCallback callback) {
        String[] memberIDs = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            memberIDs[i] = members[i].userID;
        }
        // isLogin short-circuits, so the SDK is not asked when logged out and the callback instead
        // gets NOT_LOGIN_ERROR synchronously; members and each of its elements must be non-null.
        boolean sent = isLogin() && mZegoLiveRoom.sendCustomCommand(memberIDs, content, new IZegoCustomCommandCallback() {
            @Override
            public void onSendCustomCommand(int errorCode, String roomID) {
                if (callback != null) {
                    callback.onSendCustomCmd(ZegoRoomManagerErrorHelper.createResultCodeBySendCmdErrorCode(errorCode));
                }
            }
        });
        if (!sent && callback != null) {
            callback.onSendCustomCmd(ZegoRoomManagerErrorHelper.createResultCodeBySendCmdErrorCode(NOT_LOGIN_ERROR));
        }
    }

    private String streamIDForUser(ZegoUser user) {
        // Without a current room the ID is just an underscore and the user ID, e.g. _u9.
        return (mRoomInfo == null ? "" : mRoomInfo.mRoomID) + "_" + user.userID;
    }
}
