package com.zego.chatroom.manager.room;

/**
 * 用户推拉流质量
 */
public class ZegoUserLiveQuality {
}
