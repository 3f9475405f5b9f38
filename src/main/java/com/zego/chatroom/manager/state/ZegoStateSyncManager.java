/*
 * Keeps a local cache of room states, each a string with a sequence number keyed by type, and
 * keeps it in step with the live room's reliable messages. Pushed messages and fetched results go
 * through saveState, which stores only newer sequence numbers, then notify every registered update
 * callback. Writes run as at most one SetStateTask per type: the task's generator turns the cached
 * value into a new one, which is sent with the cached sequence as its base. On a sequence conflict
 * the task retries after refreshing the cache. Asynchronous replies are dropped unless the current
 * room still matches the request's room, and a reset cancels all tasks and clears the cache.
 */
package com.zego.chatroom.manager.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;

import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.entity.ZegoUser;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.zego.chatroom.manager.room.ZegoRoomManager;
import com.zego.chatroom.manager.room.ZegoRoomManagerCallback;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoGetReliableMessageCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoReliableMessageCallback;
import com.zego.zegoliveroom.callback.reliablemessage.IZegoSendReliableMessageCallback;
import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZegoStateSyncManager implements ZegoRoomManagerCallback {

    private static final String TAG = "ZegoStateSyncManager";


    /// type -> state info
    private HashMap<String, StateInfo> mInfos = new HashMap<>();

    //回调
    private List<ZegoStateUpdateCallback> mStatesUpdateCallbacks = new ArrayList<>();

    /// type -> state update task
    private HashMap<String, SetStateTask> mTasks = new HashMap<>();

    /**
     * Set only by managerWithLiveRoom; used to fetch and send reliable messages.
     */
    private ZegoLiveRoom mZegoLiveRoom;
    /**
     * Set by managerWithLiveRoom after the reliable message callback is registered. While it is
     * null, getCurrentRoomID returns null and incoming messages are dropped.
     */
    private ZegoRoomManager mZegoRoomManager;


    /**
     * Private so that instances come only from managerWithLiveRoom, which wires both SDK objects
     * and registers the callbacks.
     */
    private ZegoStateSyncManager() {

    }

    /**
     * The list accepts the same callback twice, in which case each update reaches it twice.
     */
    public void addStatesUpdateCallback(ZegoStateUpdateCallback callback) {
        mStatesUpdateCallbacks.add(callback);
    }

    private void addTask(String stateType, @NonNull SetStateTask setStateTask) {
        mTasks.put(stateType, setStateTask);
    }

    /**
     * Marks every pending task cancelled but leaves them in the map, which reset clears
     * afterwards. Replies still in flight then find the cancelled flag and stay silent.
     */
    private void cancelAllTask() {

        for (SetStateTask task : mTasks.values()) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
    }

    /**
     * Removes and cancels the pending task for the type, returning true only if one existed and
     * was not yet cancelled. A request already sent still completes: on success the cache is
     * updated and listeners are notified, but the caller's callback is not invoked.
     */
    @MainThread
    public boolean cancelSetStateTask(String stateType) {

        SetStateTask setStateTask = mTasks.remove(stateType);

        if (setStateTask != null && !setStateTask.isCancelled()) {
            setStateTask.cancel();
            return true;
        }

        return false;
    }

    /**
     * Called only after saveState accepted a newer value, so listeners never receive a stale or
     * repeated sequence number.
     */
    @MainThread
    private void dispatchStateUpdate(String stateType, String content) {

        for (ZegoStateUpdateCallback callback : mStatesUpdateCallbacks) {
            callback.onStateUpdate(stateType, content);
        }
    }

    /**
     * Compares the server's latest sequence per type with the cache and fetches only types that
     * are missing locally or behind. Example: cached seq 3 with server 5 is fetched; cached 5 with
     * server 5 is skipped. The set removes duplicate types, and an empty set makes syncStates
     * return without a request.
     */
    private void fetchStateIfNeed(ZegoReliableMessageInfo[] infos) {

        if (infos == null) {
            return;
        }

        final Set<String> stateTypes = new HashSet<>();

        for (ZegoReliableMessageInfo info : infos) {

            StateInfo savedInfo = mInfos.get(info.type);
            if (savedInfo == null || savedInfo.mStateSeq < info.latestSeq) {
                stateTypes.add(info.type);
            }
        }

        syncStates(stateTypes.toArray(new String[]{}), null);
    }

    public String getState(String type) {
        StateInfo stateInfo = mInfos.get(type);
        if (stateInfo == null) {
            return null;
        }

        return stateInfo.mState;
    }


    /**
     * Returns null unless a room manager exists, reports logged in and has room info. A
     * roomID.equals(...) check against it then fails, so replies arriving after logout are
     * dropped.
     */
    private String getCurrentRoomID() {
        return this.mZegoRoomManager != null && this.mZegoRoomManager.isLogin() && this.mZegoRoomManager.getRoomInfo() != null
                ? this.mZegoRoomManager.getRoomInfo().mRoomID : null;
    }

    @Override
    public void onAutoReconnectStop(int i) {

    }

    @Override
    public void onLiveUserJoin(ZegoUser zegoUser) {

    }

    @Override
    public void onLiveUserLeave(ZegoUser zegoUser) {

    }

    @Override
    public void onLoginEventOccur(int eventType, int errorCode, ResultCode errorMsg) {

        // 退出房间时重置所有缓存数据
        if (3 == eventType) {

            // Cancelling tasks before clearing lets in-flight send replies find their tasks
            // cancelled instead of firing callbacks.
            reset();

        }

        // 重连后，同步房间所有 State
        else if (5 == eventType) {

            // Refetches only the types already present in the cache, comparing each against the
            // server after the reconnect.
            syncCurrentState();

        }
    }

    @Override
    public void onRecvCustomCommand(ZegoUser zegoUser, String s) {

    }

    /**
     * The reliable message callback is registered before mZegoRoomManager is set, so anything
     * arriving in between fails the room check. Pushed full messages are saved and dispatched
     * directly, while pushed info-only updates trigger a fetch of whatever is newer.
     */
    public static ZegoStateSyncManager managerWithLiveRoom(ZegoLiveRoom zegoLiveRoom, ZegoRoomManager zegoRoomManager) {

        ZegoStateSyncManager zegoStateSyncManager = new ZegoStateSyncManager();
        zegoStateSyncManager.mZegoLiveRoom = zegoLiveRoom;

        zegoLiveRoom.setReliableMessageCallback(new IZegoReliableMessageCallback() {

            @Override
            public void onRecvReliableMessage(String roomID, ZegoReliableMessage info) {
                //过滤非本房间消息
                if (!roomID.equals(zegoStateSyncManager.getCurrentRoomID())) {
                    return;
                }

                // The message's latestSeq becomes the stored sequence, which saveState compares
                // against the cached one.
                zegoStateSyncManager.onRecvReliableMessageInner(info.content, info.type, info.latestSeq);

            }

            @Override
            public void onUpdateReliableMessageInfo(String roomID, ZegoReliableMessageInfo[] zegoReliableMessageInfos) {
                //过滤非本房间消息
                if (!roomID.equals(zegoStateSyncManager.getCurrentRoomID())) {
                    return;
                }

                zegoStateSyncManager.fetchStateIfNeed(zegoReliableMessageInfos);
            }
        });

        zegoStateSyncManager.mZegoRoomManager = zegoRoomManager;
        // Registers for login events so onLoginEventOccur can reset or resync the cache.
        zegoStateSyncManager.mZegoRoomManager.addManagerCallback(zegoStateSyncManager);


        return zegoStateSyncManager;
    }

    /**
     * The single entry for every incoming value: pushes, fetch results and the manager's own
     * successful writes. Listeners hear only the values that saveState accepted.
     */
    private void onRecvReliableMessageInner(String content, String stateType, long stateSeq) {
        //存数据
        boolean saveSuccess = saveState(stateType, content, stateSeq);

        //回调
        if (saveSuccess) {
            dispatchStateUpdate(stateType, content);
        }
    }

    public void removeStatesUpdateCallback(ZegoStateUpdateCallback callback) {
        mStatesUpdateCallbacks.remove(callback);
    }

    /**
     * Removes the task without cancelling it; a missing entry is only logged.
     */
    private void removeTask(String stateType) {

        SetStateTask stateUpdateTask = mTasks.remove(stateType);
        if (stateUpdateTask == null) {
            Logger.logInfoFormat(TAG, "removeStateUpdateTaskBlock 移除不存在的状态更新任务？？");
        }
    }

    private void reset() {

        Logger.logInfoFormat(TAG, "reset");
        cancelAllTask();

        mInfos.clear();
        mTasks.clear();
    }

    /**
     * Accepts a value only when no entry exists or the new sequence is strictly greater. Example:
     * with cached seq 4, an incoming 5 replaces the entry and returns true, while an incoming 4 or
     * 3 is dropped and returns false, so repeats are not re-dispatched.
     */
    private boolean saveState(String stateType, String content, long stateSeq) {

        StateInfo stateInfo = mInfos.get(stateType);

        if (stateInfo == null || stateInfo.mStateSeq < stateSeq) {
            mInfos.put(stateType, new StateInfo(content, stateSeq));
            return true;
        }

        Logger.logInfoFormat(TAG, "saveState seq落后了。。这才是正常现象啊。不出现就BUG了，虽然概率很少，理论情况。。");
        return false;
    }

    /**
     * The wrapping generator ignores the current value, so the content overwrites whatever is
     * cached at send time. It still goes through the sequence check and retry path.
     */
    @MainThread
    public void setState(String stateType, String content, ZegoSetStateCallback setStateCallback) {
        setStateWithStateGenerator(stateType, new StateGenerator() {
            @Override
            public String operation(@Nullable String value) {
                return content;
            }
        }, setStateCallback);
    }

    /**
     * Fails immediately with the not-logged-in code when there is no room, and with the duplicate
     * code when a task for the type is pending; the pending task is left untouched. These early
     * callbacks run synchronously. Otherwise the task is stored before starting, because
     * startSetStateTaskWithState looks it up by type.
     */
    @MainThread
    public void setStateWithStateGenerator(String stateType, StateGenerator stateGenerator, ZegoSetStateCallback setStateCallback) {

        final String roomID = getCurrentRoomID();
        if (!mZegoRoomManager.isLogin() || roomID == null || roomID.length() == 0) {
            if (setStateCallback != null) {
                setStateCallback.onSetState(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
            }
            return;
        }

        SetStateTask setStateTask = mTasks.get(stateType);

        if (setStateTask != null) {

            if (setStateCallback != null) {
                setStateCallback.onSetState(ZegoStateSyncErrorHelper.createSetStateResultCode(ZegoStateSyncErrorHelper.kZegoStateSyncErrorDuplicate));
            }
            return;
        }

        setStateTask = new SetStateTask(stateGenerator, setStateCallback);
        addTask(stateType, setStateTask);
        startSetStateTaskWithState(stateType, roomID);
    }

    private void syncCurrentState() {

        Logger.logInfoFormat(TAG, "syncCurrentState");
        syncStates(mInfos.keySet().toArray(new String[]{}), null);
    }


    /**
     * Fetches the listed types and saves each returned message through the normal path. Success is
     * reported only when the server returns as many messages as types were requested. Example:
     * three types asked and two returned gives error 2, even though both were saved. A null or
     * empty list succeeds immediately, and server errors pass through createSetStateResultCode.
     */
    public void syncStates(String[] stateTypes, ZegoSyncStateCallback syncStateCallback) {

        final String roomID = getCurrentRoomID();
        if (!mZegoRoomManager.isLogin() || roomID == null || roomID.length() == 0) {
            if (syncStateCallback != null) {
                syncStateCallback.onSyncState(ZegoStateSyncErrorHelper.createSetStateResultCode(10000105));
            }
            return;
        }

        if (stateTypes == null || stateTypes.length == 0) {
            if (syncStateCallback != null) {
                syncStateCallback.onSyncState(ResultCode.RESULT_CODE_SUCCESS);
            }
            return;
        }

        // roomID is captured at call time. A reply after the room changed is ignored, and the
        // callback is then never invoked.
        mZegoLiveRoom.getReliableMessage(stateTypes, new IZegoGetReliableMessageCallback() {
            @Override
            public void onGetReliableMessage(int errorCode, String resultRoomID, ZegoReliableMessage[] infos) {

                //过滤非本房间消息
                if (!roomID.equals(ZegoStateSyncManager.this.getCurrentRoomID())) {
                    return;
                }

                boolean success = errorCode == 0;
                if (success) {

                    if (infos != null) {
                        for (ZegoReliableMessage info : infos) {

                            ZegoStateSyncManager.this.onRecvReliableMessageInner(info.content, info.type, info.latestSeq);
                        }
                    }

                    int infoCount = infos == null ? 0 : infos.length;
                    boolean allInfoExist = stateTypes.length == infoCount;

                    if (syncStateCallback != null) {
                        ResultCode resultCode = allInfoExist ? ResultCode.RESULT_CODE_SUCCESS : ZegoStateSyncErrorHelper.createSetStateResultCode(ZegoStateSyncErrorHelper.kZegoStateSyncErrorNoStateType);
                        syncStateCallback.onSyncState(resultCode);
                    }

                } else {

                    if (syncStateCallback != null) {
                        syncStateCallback.onSyncState(ZegoStateSyncErrorHelper.createSetStateResultCode(errorCode));
                    }
                }
            }
        });
    }

    /**
     * Refreshes one type after a sequence conflict, then retries the task against the refreshed
     * cache if it is still live. A failed refresh, including the type being absent on the server,
     * ends the task and reports that failure. A cancelled or missing task is left alone.
     */
    private void syncStateTypeWhenSeqError(String stateType, String roomID) {

        syncStates(new String[]{stateType}, new ZegoSyncStateCallback() {
            @Override
            public void onSyncState(ResultCode resultCode) {


                // Looked up again because the task may have been cancelled or removed while the
                // fetch was in flight.
                SetStateTask task = mTasks.get(stateType);
                if (task != null && !task.isCancelled()) {

                    if (resultCode.isSuccess()) {

                        startSetStateTaskWithState(stateType, roomID);
                    } else {

                        removeTask(stateType);

                        if (task.mSetStateCallback != null) {
                            task.mSetStateCallback.onSetState(resultCode);
                        }

                    }
                }

            }
        });
    }

    /**
     * Runs one attempt: the generator gets the cached value (null when none), and the cached
     * sequence (0 when none) is sent as the base the server must match. Returns silently if the
     * task was removed or cancelled. A generator exception ends the task with the exception's
     * reason code.
     */
    @MainThread
    private void startSetStateTaskWithState(String stateType, @NonNull String roomID) {
        StateInfo stateInfo = mInfos.get(stateType);
        SetStateTask task = mTasks.get(stateType);

        if (task == null || task.isCancelled()) {
            return;
        }

        try {

            // The generator runs again on every retry with the latest cached value, so each
            // attempt reflects whatever the server held after the last conflict.
            final String state = task.mStateGenerator.operation(stateInfo == null ? null : stateInfo.mState);
            final long stateSeq = stateInfo == null ? 0 : stateInfo.mStateSeq;

            mZegoLiveRoom.sendReliableMessage(state, stateType, stateSeq, new IZegoSendReliableMessageCallback() {

                @Override
                @MainThread
                public void onSendReliableMessage(int errorCode, String sentRoomID, String sentStateType, long statesSeq) {

                    Logger.logInfoFormat(TAG, "-->:: onSendReliableMessage " + "errorCode: " + errorCode + " roomID: " + roomID + " stateType: " + stateType + " statesSeq: " + statesSeq);

                    // A reply for a room other than the one the attempt started in is dropped, and
                    // the task is left as it is.
                    if (!roomID.equals(ZegoStateSyncManager.this.getCurrentRoomID())) {
                        return;
                    }

                    boolean success = errorCode == 0;
                    if (success) {

                        //存数据
                        ZegoStateSyncManager.this.onRecvReliableMessageInner(state, stateType, statesSeq);

                        // The value was saved and dispatched before this check, so a cancelled
                        // task's write still reaches the cache and listeners.
                        if (!task.isCancelled()) {

                            // The task is removed before the callback, so a set issued from inside
                            // the callback is not rejected as a duplicate.
                            removeTask(stateType);

                            if (task.mSetStateCallback != null) {
                                task.mSetStateCallback.onSetState(ResultCode.RESULT_CODE_SUCCESS);
                            }
                        }

                    } else {

                        if (task.isCancelled()) {
                            return;
                        }

                        boolean seqError = errorCode == 52001009; //consistent error

                        if (seqError) {

                            // A base of 0 means nothing was cached, so the write was an initial
                            // one and the conflict means the type already exists on the server.
                            // This case is reported, not retried.
                            boolean localHasEmptySeq = stateSeq == 0;
                            if (localHasEmptySeq) {

                                removeTask(stateType);

                                if (task.mSetStateCallback != null) {
                                    task.mSetStateCallback.onSetState(ZegoStateSyncErrorHelper.createSetStateResultCode(ZegoStateSyncErrorHelper.kZegoStateSyncErrorInitStateFailed));
                                }

                            } else {

                                StateInfo stateInfo = mInfos.get(stateType);
                                // If a newer value arrived while the send was in flight, the cache
                                // has already moved past the sent base, and the attempt restarts
                                // immediately; otherwise the cache is refreshed first. Example:
                                // sent with base 5 and the cache now at 7 retries with base 7;
                                // with the cache still at 5, syncStateTypeWhenSeqError runs.
                                boolean isLocalStateInfoSeqExpired = stateSeq < (stateInfo == null ? 0 : stateInfo.mStateSeq);

                                if (isLocalStateInfoSeqExpired) {

                                    startSetStateTaskWithState(stateType, roomID);
                                } else {

                                    syncStateTypeWhenSeqError(stateType, roomID);
                                }
                            }
                        } else {

                            // Any other error code ends the task and is reported with that code.
                            removeTask(stateType);

                            if (task.mSetStateCallback != null) {
                                task.mSetStateCallback.onSetState(ZegoStateSyncErrorHelper.createSetStateResultCode(errorCode));
                            }
                        }
                    }
                }
            });

        } catch (StateGeneratorException stateOperatorException) {
            /// catch exception in state operator

            Logger.logInfoFormat(TAG, "StateOperatorException msg = " + stateOperatorException.getMessage());

            // The generator failed before anything was sent, so the cache is unchanged.
            removeTask(stateType);

            if (task.mSetStateCallback != null) {
                task.mSetStateCallback.onSetState(ZegoStateSyncErrorHelper.createSetStateResultCode(stateOperatorException.mReasonCode));
            }
        }
    }

    /**
     * Formats the type and latest sequence for log output.
     */
    private static String zegoReliableMessageInfoToString(ZegoReliableMessageInfo info) {
        return "ZegoReliableMessageInfo{" + "type='" + info.type + '\'' + ", latestSeq=" + info.latestSeq + '}';
    }


    /**
     * Also includes the content and sender fields in the text.
     */
    private static String zegoReliableMessageToString(ZegoReliableMessage message) {
        return "ZegoReliableMessage{" + "type='" + message.type + '\'' + ", latestSeq=" + message.latestSeq + ", content='" + message.content + '\'' + ", fromUserId='" + message.fromUserId + '\'' + ", fromUserName='" + message.fromUserName + '\'' + ", sendTime=" + message.sendTime + '}';
    }

    /**
     * The cached value for one type, with the sequence the server assigned. saveState replaces the
     * whole entry rather than changing its fields.
     */
    private class StateInfo {

        String mState;
        long mStateSeq;

        private StateInfo(String state, long stateSeq) {

            this.mState = state;
            this.mStateSeq = stateSeq;
        }
    }
}
