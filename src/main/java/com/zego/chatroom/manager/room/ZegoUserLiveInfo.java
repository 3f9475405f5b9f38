/*
 * Per-user stream record; mStatus can be set only inside its package, where ZegoRoomManager writes
 * it.
 */
package com.zego.chatroom.manager.room;

/**
 * 用户推拉流状态：0 未推流，1 推流中(请求)，2 推流成功
 */
public class ZegoUserLiveInfo {
    int mStatus;
    public float mSoundLevel;
    public String mExtraInfo;
    public ZegoUserLiveQuality mLiveQuality;

    public int getStatus() {
        return mStatus;
    }
}
