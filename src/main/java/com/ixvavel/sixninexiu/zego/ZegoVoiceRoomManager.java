/*
 * Keeps one process-wide link between the chatroom SDK and a single VoiceListener, and tracks the
 * room id, the latest seat snapshot and the seat index the local user is acting on. initZego sets
 * up the SDK context. changeRoom and rejoinRoom then reach joinRoom, which configures audio and
 * registers this object for SDK events. SDK callbacks update the seat list and the join flag,
 * forward volume, and can kick users. takeMic, muteMic and exitRoom need setCurrentOptMicNum to be
 * called first, and report back through the listener. releaseData and leaveRoom tear the session
 * down.
 */
package com.ixvavel.sixninexiu.zego;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.sdk.sign.AppSignProvider;
import com.ixvavel.sixninexiu.voice.VoiceListener;
import com.zego.chatroom.ZegoChatroom;
import com.zego.chatroom.callback.ZegoChatroomCMDCallback;
import com.zego.chatroom.callback.ZegoChatroomCallback;
import com.zego.chatroom.callback.ZegoChatroomIMCallback;
import com.zego.chatroom.callback.ZegoSeatUpdateCallback;
import com.zego.chatroom.config.ZegoChatroomLiveConfig;
import com.zego.chatroom.entity.ZegoChatroomMessage;
import com.zego.chatroom.entity.ZegoChatroomSeat;
import com.zego.chatroom.entity.ZegoChatroomUser;
import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.room.ZegoUserLiveQuality;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton bridge between the chatroom SDK and one VoiceListener. It is registered as room, IM
 * and command callback in joinRoom and unregistered in leaveRoom.
 */
public class ZegoVoiceRoomManager implements ZegoChatroomCallback, ZegoChatroomIMCallback, ZegoChatroomCMDCallback {
    /**
     * Created lazily by the first getInstance call and never cleared.
     */
    private static ZegoVoiceRoomManager instance = null;
    /**
     * Receives mic, role, volume and stop events; stays null until setCallback is called.
     */
    private VoiceListener callback;
    /**
     * Gates the self-kick in onSoundLevelUpdate; changed only through setAutoKickEnabled.
     */
    private boolean autoKickEnabled = false;
    /**
     * Seat index the local user is working on. -1 means not on a seat, and takeMic, muteMic and
     * exitRoom then only try a rejoin instead of acting.
     */
    private int currentOptMicNum = -1;
    private static final String TAG = "a";
    /**
     * Empty means no room has been chosen yet, and initZego then does not join. joinRoom passes it
     * as both room id and room name.
     */
    private String roomId = "";
    /**
     * Holds the result of setupContext. changeRoom and rejoinRoom join directly when it is true
     * and reinitialize the SDK when it is false.
     */
    public boolean zegoInited = false;
    public boolean inRoom = false;
    /**
     * Created with no Looper argument, so it posts to the thread that first called getInstance.
     * The delayed rejoin in onLoginEventOccur runs through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Replaced wholesale by onSeatsUpdate. refreshSeatedUsers, getSeatUser and onUserLeave read
     * it.
     */
    private List<ZegoChatroomSeat> seatList = new ArrayList<>();
    /**
     * App-side mic list matched to seatList by index. It stays null until setMicUserList is
     * called.
     */
    private ArrayList<MicBean> micUserList;
    /**
     * Queue of users to kick. refreshSeatedUsers rebuilds it and kickNextSeatedUser drains it from
     * the front.
     */
    private LinkedList<ZegoChatroomUser> seatedUsers = new LinkedList<>();
    /**
     * Time in milliseconds of the last scheduled rejoin, 0 until the first one; used to throttle
     * event 7 in onLoginEventOccur.
     */
    private long lastReconnectTime = 0;

    /**
     * Time in milliseconds of the last auto-kick, 0 until the first one; used to throttle
     * onSoundLevelUpdate.
     */
    private long lastKickTime = 0;

    private ZegoVoiceRoomManager() {
    }

    public static ZegoVoiceRoomManager getInstance() {
        if (instance == null) {
            instance = new ZegoVoiceRoomManager();
        }
        return instance;
    }

    /**
     * Clears the queue first, so every early return leaves it empty. The scan runs only when
     * micUserList is set, seatList has more than 8 seats and both lists have the same size. For
     * example, 9 seats with 9 beans are scanned, while 8 seats queue nothing. Each occupied seat
     * whose user differs from its bean's uid, where that uid is not the current user's, is queued
     * in seat order.
     */
    public void refreshSeatedUsers() {
        seatedUsers.clear();
        Logger.logDebug(TAG, "zegoChatroomSeatList.size()  = " + seatList.size() + "    micUserList.size() = " + (micUserList == null ? 0 : micUserList.size()));
        if (micUserList == null || seatList.size() <= 8 || seatList.size() != micUserList.size()) {
            return;
        }
        for (int i = 0; i < seatList.size(); i++) {
            ZegoChatroomSeat seat = seatList.get(i);
            MicBean mib = micUserList.get(i);
            // Status 1 is what this class treats as occupied, here and in getSeatUser and
            // onUserLeave.
            if (seat.mStatus == 1) {
                if (
                        (
                                !UserChecks.isNull(mib) && !UserChecks.isNull(seat) && !UserChecks.isNull(seat.mZegoUser)
                                        && TextUtils.equals(seat.mZegoUser.userID, mib.getUid())
                        ) || UserChecks.isCurrentUserId(mib.getUid())
                ) {
                    // An occupied seat that matches its MicBean uid, or whose uid is the current
                    // user's, is not queued, and the scan goes on with the later seats.
                    continue;
                }
                seatedUsers.add(seat.mZegoUser);
            }
        }
    }
    /**
     * Returns without setup unless there is a current user with a non-empty username. The SDK user
     * is built from that user's uid and name.
     */
    public void initZego() {
        if (NineShowApplication.currentUser == null) {
            return;
        }
        if (TextUtils.isEmpty(NineShowApplication.currentUser.getUsername())) {
            return;
        }
        ZegoChatroomUser userFactoryZego = new ZegoChatroomUser();
        userFactoryZego.userID = "" + NineShowApplication.currentUser.getUid();
        userFactoryZego.userName = NineShowApplication.currentUser.getUsername();
        // The same numeric app id is passed to getAppSign and to setupContext, so the sign and the
        // context match.
        byte[] AppSign = AppSignProvider.getAppSign(80359336L);
        zegoInited = com.zego.chatroom.ZegoChatroom.setupContext(NineShowApplication.appContext, userFactoryZego, 80359336L, AppSign);
        Logger.logError(TAG, "isZegoInit = " + zegoInited + "--Appsign = " + AppSign.length);
        com.zego.chatroom.ZegoChatroom.setUseTestEnv(false);
        com.zego.chatroom.ZegoChatroom.shared();
        // Joins only if setup succeeded and a room was already chosen. Otherwise a later
        // changeRoom or rejoinRoom has to trigger the join.
        if (zegoInited && !TextUtils.isEmpty(roomId)) {
            joinRoom();
        }
    }
    public void joinRoom() {
        // Uses live profile 2 with automatic gain control off and noise suppression on. Success is
        // reported later as event 1 in onLoginEventOccur.
        ZegoChatroomLiveConfig zegoLiveConfig = ZegoChatroomLiveConfig.liveConfigOfProfile(2);
        zegoLiveConfig.mEnableAGC = false;
        zegoLiveConfig.mEnableANS = true;
        Logger.logDebug(TAG, "joinZegoRoom  roomId = " + roomId);
        com.zego.chatroom.ZegoChatroom.shared().setEnableUserStateUpdate(true);
        com.zego.chatroom.ZegoChatroom.shared().joinChatroom(roomId, roomId, 9, zegoLiveConfig);
        StatisticsUtil.trackEvent("zego_join_room_join");
        // Only for values 0 and 2 is SDK auto-reconnect turned off, with a 20-second timeout.
        // Other values leave the SDK's reconnect settings as they were.
        if (ConnectVoiceInfo.isRepeatConnect == 0 || ConnectVoiceInfo.isRepeatConnect == 2) {
            com.zego.chatroom.ZegoChatroom.shared().setAutoReconnectRoom(false);
            com.zego.chatroom.ZegoChatroom.shared().setReconnectTimeoutSec(20);
        }
        // joinRoom runs again on every rejoin and room change, so these add calls can repeat. They
        // are removed only in leaveRoom.
        com.zego.chatroom.ZegoChatroom.shared().addZegoChatroomCallback(this);
        com.zego.chatroom.ZegoChatroom.shared().addIMCallback(this);
        com.zego.chatroom.ZegoChatroom.shared().addCMDCallback(this);
    }

    /**
     * Kicks are chained: each completion starts the next kick whatever its result code, so only
     * one kick is in flight at a time. For example, a queue [A, B] kicks A, then B on A's
     * completion, then stops at size 0. An empty queue returns at once.
     */
    public void kickNextSeatedUser() {
        ZegoChatroomUser zegoChatroomUser = seatedUsers.pollFirst();
        if (zegoChatroomUser == null) {
            return;
        }
        com.zego.chatroom.ZegoChatroom.shared().kickOut(zegoChatroomUser, new ZegoSeatUpdateCallback() {
            @Override
            public void onCompletion(ResultCode resultCode) {
                Logger.logDebug(TAG, "kickOut  " + resultCode.toString() + "   " + seatedUsers.size());
                if (seatedUsers.size() > 0) {
                    kickNextSeatedUser();
                }
            }
        });
    }

    /**
     * Exceptions from exitRoom are caught so that leaveRoom still unregisters the callbacks. The
     * join flag is reset and onStopped is sent even when the SDK was never set up. Act type 3
     * makes exitRoom's rejoin path run without a toast.
     */
    public void releaseData() {
        Logger.logDebug(TAG, "releaseData");
        if (zegoInited) {
            try {
                exitRoom(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            leaveRoom();
        }
        ConnectVoiceInfo.isJoinRoomSuccess = 0;
        if (callback != null) {
            callback.onStopped();
        }
    }

    /**
     * Uploads logs only after the SDK context has been set up.
     */
    public void uploadLog() {
        if (zegoInited) {
            ZegoChatroom.uploadLog();

        }
    }

    /**
     * Without a current user or a seat index, it only rejoins, with a toast, when not yet joined.
     * Completion callbacks read currentOptMicNum when they run, not when takeMic was called, so
     * changing the index meanwhile changes what they report.
     */
    public void takeMic() throws Exception {
        Logger.logError(TAG, "takeSeatAtIndex currentOptMicNum = " + currentOptMicNum);
        if (NineShowApplication.currentUser == null || currentOptMicNum == -1) {
            if (ConnectVoiceInfo.isJoinRoomSuccess != 1) {
                rejoinRoom(true);
            }
            return;
        }
        // Seat 0 rebuilds the kick queue before taking the seat; on success, the queue is drained
        // further down.
        if (currentOptMicNum == 0) {
            refreshSeatedUsers();
        }
        // The mic is unmuted before the seat request, so it is already open once the seat is
        // granted.
        ZegoChatroom.shared().muteMic(false);
        com.zego.chatroom.ZegoChatroom.shared().takeSeatAtIndex(currentOptMicNum, new ZegoSeatUpdateCallback() {
            @Override
            public void onCompletion(ResultCode resultCode) {
                Logger.logError(TAG, "zegoUpMicOpt result = " + resultCode.toString());
                // Matched by the exact message text. This case is reported with the value 6 plus a
                // toast, and the later checks are skipped.
                if (TextUtils.equals("operation has no effect", resultCode.getMsg())) {
                    if (callback != null) {
                        callback.onMicResult(currentOptMicNum, 6, resultCode.toString());
                    }
                    ToastUtils.showGlobalToast("上麦重复");
                    return;
                }
                // After the rejoin, execution falls through to the remaining checks in the same
                // completion.
                if (resultCode.getCode() == 10000105) {
                    rejoinRoom(false);
                }
                // For code 4, whoever occupies the target seat in seatList is kicked, if anyone.
                // The failure goes out as onRoleChanged(seat, 1, 1), and no onMicResult is sent.
                if (resultCode.getCode() == 4) {
                    Logger.logError(TAG, "takeSeatAtIndex code = " + resultCode.getCode());
                    ZegoChatroomUser zegoChatroomUser = getSeatUser(currentOptMicNum);
                    if (zegoChatroomUser != null)
                        com.zego.chatroom.ZegoChatroom.shared().kickOut(zegoChatroomUser, new ZegoSeatUpdateCallback() {
                            @Override
                            public void onCompletion(ResultCode resultCode) {
                                Logger.logError(TAG, "takeSeatAtIndex kickOut   result = " + resultCode.toString());
                            }
                        });
                    ToastUtils.showGlobalToast("上麦失败，请稍后重试");
                    if (callback != null) {
                        callback.onRoleChanged(currentOptMicNum, 1, 1);
                    }
                    return;
                }
                if (resultCode.isSuccess() && callback != null) {
                    callback.onMicOn();
                }
                // Seat 0 shows a toast on failure. On success it drains the queue that
                // refreshSeatedUsers filled earlier in this call.
                if (currentOptMicNum == 0) {
                    if (!resultCode.isSuccess()) {
                        ToastUtils.showGlobalToast("上麦失败，请稍后重试");
                    } else if (seatedUsers.size() > 0) {
                        kickNextSeatedUser();
                    }
                }
                // For example, a success reports onMicResult(seat, 6, text) and any failure
                // reaching here reports 7.
                if (callback != null) {
                    callback.onMicResult(currentOptMicNum, !resultCode.isSuccess() ? 7 : 6, resultCode.toString());
                }
            }
        });
    }

    @Override
    public void onAutoReconnectStop(int stopReason) {
        Logger.logDebug(TAG, "onAutoReconnectStop     i   =  " + stopReason);
    }

    @Override
    public void onAVEngineStop() {
    }

    @Override
    public void onLiveExtraInfoUpdate(ZegoChatroomUser zegoChatroomUser, String extraInfo) {
        Logger.logDebug(TAG, "onUserTakeSeat   s  = " + extraInfo + "   ZegoChatroomUser   = " + zegoChatroomUser.toString());
    }

    @Override
    public void onLiveQualityUpdate(ZegoChatroomUser zegoChatroomUser, ZegoUserLiveQuality zegoUserLiveQuality) {
    }

    @Override
    public void onLiveStatusUpdate(ZegoChatroomUser zegoChatroomUser, int liveStatus) {
        Logger.logDebug(TAG, "onLiveStatusUpdate      i   =  " + liveStatus + "   zegoChatroomUser = " + zegoChatroomUser.toString());
    }

    /**
     * Event 1 marks the room as joined, and events 0 and 2 to 5 are ignored. Event 7 schedules a
     * rejoin, and every other event tells the listener setClientRole(false). For example, event 7
     * at 0 s schedules a rejoin, a repeat at 10 s is ignored, and one at 16 s schedules again.
     */
    @Override
    public void onLoginEventOccur(int event, int status, ResultCode resultCode) {
        Logger.logError(TAG, "onLoginEventOccur  status = " + status + " event  = " + event + "  msg=" + resultCode);
        switch (event) {
            case 0:
                break;
            case 1:
                ConnectVoiceInfo.isJoinRoomSuccess = 1;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            case 7:
                // rejoin at most once every 15 seconds
                if (lastReconnectTime == 0 || System.currentTimeMillis() - lastReconnectTime >= 15000) {
                    lastReconnectTime = System.currentTimeMillis();
                    try {
                        // The rejoin runs on mainHandler 400 ms later, not inside the SDK
                        // callback.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                joinRoom();
                            }
                        }, 400);
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                        // callback is not null-checked here, unlike elsewhere in this class.
                        callback.setClientRole(false);
                    }
                }

                break;
            default:
                if (callback != null) {
                    callback.setClientRole(false);
                }
                break;
        }
    }


    @Override
    public void onOnlineCountUpdate(int count) {
    }

    @Override
    public void onRecvCustomCommand(String content, ZegoChatroomUser zegoChatroomUser) {
    }

    @Override
    public void onRecvRoomMessage(ZegoChatroomMessage[] zegoChatroomMessages) {
    }

    @Override
    public void onSeatClose(ZegoChatroomUser zegoChatroomUser, boolean isClose, int index) {
    }

    @Override
    public void onSeatMute(ZegoChatroomUser zegoChatroomUser, boolean isMute, int index) {
    }

    /**
     * Stores the list reference passed in, so later reads see whatever that list holds.
     */
    @Override
    public void onSeatsUpdate(List<ZegoChatroomSeat> list) {
        Logger.logDebug(TAG, "onSeatsUpdate   list  = " + list.toString());
        seatList = list;
    }

    /**
     * Any sound report marks the room as joined. The volume is forwarded along with the local seat
     * index, which is -1 when the local user holds no seat.
     */
    @Override
    public void onSoundLevelUpdate(ZegoChatroomUser zegoChatroomUser, float soundLevel) {
        ConnectVoiceInfo.isJoinRoomSuccess = 1;
        if (callback != null && zegoChatroomUser != null && !UserChecks.isEmptyText(zegoChatroomUser.userID)) {
            callback.onVolumeChanged(zegoChatroomUser.userID, soundLevel, currentOptMicNum);
        }
        // Auto-kick applies only while this client holds no seat and the speaker is the current
        // user. One kick is allowed per 5 s window, so a speaker within 5 s of the last kick
        // is skipped.
        if (autoKickEnabled && zegoChatroomUser != null && currentOptMicNum == -1 && UserChecks.isCurrentUserId(zegoChatroomUser.userID)) {
            try {
                // kick at most once every 5 seconds
                if (lastKickTime != 0 && System.currentTimeMillis() - lastKickTime <= 5000) {
                    return;
                }
                lastKickTime = System.currentTimeMillis();
                kickUser(zegoChatroomUser);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug("onSoundLevelUpdate = 踢人异常了");
            }
        }
    }

    @Override
    public void onUserChangeSeat(ZegoChatroomUser zegoChatroomUser, int fromIndex, int toIndex) {
    }

    @Override
    public void onUserJoin(ZegoChatroomUser[] zegoChatroomUsers) {
        Logger.logDebug(TAG, "onUserJoin  length = " + zegoChatroomUsers.length);
    }

    @Override
    public void onUserKickOut(ZegoChatroomUser zegoChatroomUser, ZegoChatroomUser operator, int fromIndex) {
    }

    /**
     * Treats the user of the last occupied seat with a non-empty id as the host. For seats [A
     * occupied, empty, B occupied], the host is B. Only when the current user is that host is each
     * leaving user kicked.
     */
    @Override
    public void onUserLeave(ZegoChatroomUser[] zegoChatroomUsers) {
        Logger.logDebug(TAG, "onUserLeave  length = " + zegoChatroomUsers.length);
        if (NineShowApplication.currentUser == null) {
            return;
        }
        String hostId = "";
        for (ZegoChatroomSeat seat : seatList) {
            if (seat == null)
                continue;
            if (seat.mStatus == 1) {
                if (seat.mZegoUser != null && !TextUtils.isEmpty(seat.mZegoUser.userID)) {
                    hostId = seat.mZegoUser.userID;
                }
            }
        }
        if (TextUtils.isEmpty(hostId)) {
            return;
        }

        if (!TextUtils.equals("" + NineShowApplication.currentUser.getUid(), hostId)) {
            return;
        }
        for (ZegoChatroomUser zegoChatroomUser : zegoChatroomUsers) {
            kickUser(zegoChatroomUser);
        }
    }

    public int getCurrentOptMicNum() {
        return currentOptMicNum;
    }

    @Override
    public void onUserLeaveSeat(ZegoChatroomUser zegoChatroomUser, int fromIndex) {
        Logger.logDebug(TAG, "onUserLeaveSeat   i  = " + fromIndex + "   ZegoChatroomUser   = " + zegoChatroomUser.toString());
    }

    @Override
    public void onUserPickUp(ZegoChatroomUser fromUser, ZegoChatroomUser toUser, int index) {
    }

    @Override
    public void onUserTakeSeat(ZegoChatroomUser zegoChatroomUser, int index) {
        Logger.logDebug(TAG, "onUserTakeSeat   i  = " + index + "   ZegoChatroomUser   = " + zegoChatroomUser.toString());
    }

    /**
     * Has the same guard as takeMic: without a current user or a seat index, it only rejoins, with
     * a toast, when not yet joined.
     */
    public void muteMic(boolean mute) {
        if (NineShowApplication.currentUser == null || currentOptMicNum == -1) {
            if (ConnectVoiceInfo.isJoinRoomSuccess != 1) {
                rejoinRoom(true);
            }
            return;
        }
        ZegoChatroom.shared().muteMic(mute);
    }

    public void setCallback(VoiceListener callback) {
        this.callback = callback;
    }

    /**
     * -1 means off seat. takeMic, muteMic and exitRoom act only after this holds a real seat
     * index.
     */
    public void setCurrentOptMicNum(int currentOptMicNum) {
        this.currentOptMicNum = currentOptMicNum;
    }

    /**
     * Stores the id first so that joinRoom or initZego uses it. An initialized SDK joins directly
     * and adds the callbacks again. Otherwise the shared instance is released, with errors
     * swallowed, and initZego joins if setup succeeds.
     */
    public void changeRoom(String roomId) {
        this.roomId = roomId;
        if (zegoInited) {
            joinRoom();
        } else {
            try {
                com.zego.chatroom.ZegoChatroom.releaseShared();
            } catch (Exception e) {
                e.printStackTrace();
            }
            initZego();
        }
    }

    public void setAutoKickEnabled(boolean autoKickEnabled) {
        this.autoKickEnabled = autoKickEnabled;
    }

    /**
     * Returns the user of the seat at index only when the index is within seatList and that seat
     * is occupied; otherwise it returns null.
     */
    private ZegoChatroomUser getSeatUser(int index) {
        ZegoChatroomUser zegoChatroomUser = null;
        if (seatList.size() > index) {
            ZegoChatroomSeat seat = seatList.get(index);
            if (seat.mStatus == 1) {
                zegoChatroomUser = seat.mZegoUser;
            }
        }
        Logger.logDebug(TAG, "检查当前要上麦位是否可用  = " + UserChecks.isNull(zegoChatroomUser));
        return zegoChatroomUser;
    }

    /**
     * Also needs an initialized SDK. When the guard fails and the room is not joined, it rejoins,
     * with a toast unless actType is 3. Otherwise it kicks the local user, built from the current
     * uid and name, off the seat.
     */
    public void exitRoom(int actType) {
        Logger.logDebug(TAG, "exitZegoRoom           actType = " + actType + "          currentOptMicNum =  " + currentOptMicNum + "         isJoinRoomSuccess = " + ConnectVoiceInfo.isJoinRoomSuccess);
        if (NineShowApplication.currentUser == null || currentOptMicNum == -1 || !zegoInited) {
            if (ConnectVoiceInfo.isJoinRoomSuccess != 1) {
                rejoinRoom(actType != 3);
            }
            return;
        }

        ZegoChatroomUser zegoChatroomUser = new ZegoChatroomUser();
        zegoChatroomUser.userID = "" + NineShowApplication.currentUser.getUid();
        zegoChatroomUser.userName = NineShowApplication.currentUser.getUsername();
        com.zego.chatroom.ZegoChatroom.shared().kickOut(zegoChatroomUser, new ZegoSeatUpdateCallback() {
            @Override
            public void onCompletion(ResultCode resultCode) {
                Logger.logDebug(TAG, "exitZegoRoom  " + resultCode.toString());
                // Only a failure whose message is exactly "not logged in room error" keeps type 2;
                // any other message makes it 1. For example, a failure with any other text still
                // reports type 1.
                int type = resultCode.isSuccess() ? 1 : 2;
                if (!TextUtils.equals(resultCode.getMsg(), "not logged in room error")) {
                    type = 1;
                }
                if (callback != null) {
                    callback.onRoleChanged(currentOptMicNum, actType, type);
                }
            }
        });
    }

    /**
     * Returns the live queue itself, so callers that change it change which users
     * kickNextSeatedUser kicks.
     */
    public LinkedList<ZegoChatroomUser> getSeatedUsers() {
        return seatedUsers;
    }

    /**
     * The list must be non-null, since its size is logged before it is stored. refreshSeatedUsers
     * uses it only when its size equals seatList's.
     */
    public void setMicUserList(ArrayList<MicBean> list) {
        Logger.logDebug(TAG, "list == " + list.size());
        micUserList = list;
    }

    /**
     * Sends a single kick whose result is only logged; nothing retries or reports a failure.
     */
    public void kickUser(final ZegoChatroomUser zegoChatroomUser) {
        if (com.zego.chatroom.ZegoChatroom.shared() == null) {
            return;
        }
        Logger.logDebug(TAG, "kickOut   user = " + zegoChatroomUser.toString());
        com.zego.chatroom.ZegoChatroom.shared().kickOut(zegoChatroomUser, new ZegoSeatUpdateCallback() {
            @Override
            public void onCompletion(ResultCode resultCode) {
                Logger.logDebug(TAG, "kickOut  " + resultCode.toString());
            }
        });
    }

    /**
     * Unregisters all three callbacks before leaving, so no later SDK events reach this object.
     * roomId and zegoInited are kept, so rejoinRoom can join again.
     */
    public void leaveRoom() {
        if (com.zego.chatroom.ZegoChatroom.shared() == null) {
            return;
        }
        Logger.logDebug(TAG, "exitZegoRoomInner");
        com.zego.chatroom.ZegoChatroom.shared().removeZegoChatroomCallback(this);
        com.zego.chatroom.ZegoChatroom.shared().removeIMCallback(this);
        com.zego.chatroom.ZegoChatroom.shared().removeCMDCallback(this);
        com.zego.chatroom.ZegoChatroom.shared().leaveRoom();
        inRoom = false;
    }

    private void postDelayed(Runnable runnable, long time) {
        if (mainHandler != null)
            mainHandler.postDelayed(runnable, time);
    }

    /**
     * An initialized SDK joins directly. Otherwise a known room id goes through changeRoom, which
     * reinitializes the SDK. With neither, nothing happens beyond the optional toast.
     */
    public void rejoinRoom(boolean isReconnect) {
        if (com.zego.chatroom.ZegoChatroom.shared() == null) {
            return;
        }
        if (isReconnect) {
            ToastUtils.showAppToast("未加入房间，请稍后重试");
        }
        if (zegoInited) {
            joinRoom();
        } else if (!TextUtils.isEmpty(roomId)) {
            changeRoom(roomId);
        }
    }
}
