/*
 * Chat message in this module's own form, built from a received big-room message by copying its
 * type, sender, content and ID.
 */
package com.zego.chatroom.entity;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;

public class ZegoChatroomMessage {
    public int mType;
    public ZegoChatroomUser mFromUser;
    public String mContent;
    public String mMessageID;

    public static ZegoChatroomMessage initWithZegoRoomMessage(ZegoBigRoomMessage roomMessage) {
        ZegoChatroomMessage message = new ZegoChatroomMessage();
        message.mType = roomMessage.messageType;
        // A new user object is made for each message, with only ID and name filled in.
        message.mFromUser = new ZegoChatroomUser();
        message.mFromUser.userID = roomMessage.fromUserID;
        message.mFromUser.userName = roomMessage.fromUserName;
        message.mContent = roomMessage.content;
        message.mMessageID = roomMessage.messageID;
        return message;
    }
}
