/*
 * Room listener for seat changes, each user's live audio state and the connection. Seat events
 * carry seat indices. Pick-up, kick-out, mute and close also pass the user who acted.
 */
package com.zego.chatroom.callback;

import com.zego.chatroom.entity.ZegoChatroomSeat;
import com.zego.chatroom.entity.ZegoChatroomUser;
import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.room.ZegoUserLiveQuality;

import java.util.List;

public interface ZegoChatroomCallback {
    void onSeatsUpdate(List<ZegoChatroomSeat> seats);

    void onUserTakeSeat(ZegoChatroomUser user, int index);

    void onUserLeaveSeat(ZegoChatroomUser user, int fromIndex);

    void onUserChangeSeat(ZegoChatroomUser user, int fromIndex, int toIndex);

    void onUserPickUp(ZegoChatroomUser fromUser, ZegoChatroomUser toUser, int index);

    void onUserKickOut(ZegoChatroomUser fromUser, ZegoChatroomUser toUser, int fromIndex);

    void onSeatMute(ZegoChatroomUser fromUser, boolean isMute, int index);

    void onSeatClose(ZegoChatroomUser fromUser, boolean isClose, int index);

    void onLiveStatusUpdate(ZegoChatroomUser user, int liveStatus);

    void onSoundLevelUpdate(ZegoChatroomUser user, float soundLevel);

    void onLiveExtraInfoUpdate(ZegoChatroomUser user, String extraInfo);

    void onLiveQualityUpdate(ZegoChatroomUser user, ZegoUserLiveQuality quality);

    void onAVEngineStop();

    /**
     * stopReason is a code that ZegoChatroomReconnectStopReason turns into a name.
     */
    void onAutoReconnectStop(int stopReason);

    /**
     * loginEvent and loginStatus are codes that ZegoChatroomLoginEvent and ZegoChatroomLoginStatus
     * turn into names.
     */
    void onLoginEventOccur(int loginEvent, int loginStatus, ResultCode resultCode);
}
