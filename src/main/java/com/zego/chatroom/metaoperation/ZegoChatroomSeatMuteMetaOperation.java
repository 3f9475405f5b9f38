/*
 * Meta operation of type 4 carrying the mute flag, validated by the base rule.
 */
package com.zego.chatroom.metaoperation;

public class ZegoChatroomSeatMuteMetaOperation extends ZegoChatroomSeatMetaOperation {
    public boolean isMute;

    public ZegoChatroomSeatMuteMetaOperation(boolean isMute, int index) {
        super(4, index);
        this.isMute = isMute;
    }
}
