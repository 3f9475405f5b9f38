// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoliveroom.callback.reliablemessage;

import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;

public interface IZegoReliableMessageCallback {
    void onRecvReliableMessage(String roomID, ZegoReliableMessage message);

    void onUpdateReliableMessageInfo(String roomID, ZegoReliableMessageInfo[] infos);
}
