// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoliveroom.entity;

public class ZegoReliableMessage {
    public String type;
    public long latestSeq;
    public String content;
    public String fromUserId;
    public String fromUserName;
    public long sendTime;
}
