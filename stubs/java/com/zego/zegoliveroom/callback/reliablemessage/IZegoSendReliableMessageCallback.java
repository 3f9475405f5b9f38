// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoliveroom.callback.reliablemessage;

public interface IZegoSendReliableMessageCallback {
    void onSendReliableMessage(int errorCode, String roomID, String type, long latestSeq);
}
