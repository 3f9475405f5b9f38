/*
 * Listener for per-user stream events; the manager here calls onLiveStatusChange with 2 after the
 * local stream starts and 0 after it stops.
 */
package com.zego.chatroom.manager.room;

import com.zego.chatroom.manager.entity.ResultCode;
import com.zego.chatroom.manager.entity.ZegoUser;

public interface ZegoRoomManagerLiveStatusCallback {
    void onLiveStatusChange(ZegoUser user, int liveStatus, ResultCode resultCode);

    void onUserGetFirstFrame(ZegoUser user);

    void onGetSoundLevel(ZegoUser user, float soundLevel);

    void onLiveQualityUpdate(ZegoUser user, ZegoUserLiveQuality quality);

    void onExtraInfoUpdate(ZegoUser user, String extraInfo);
}
