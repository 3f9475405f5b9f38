/*
 * Delivers a custom command's text content with the user who sent it.
 */
package com.zego.chatroom.callback;

import com.zego.chatroom.entity.ZegoChatroomUser;

public interface ZegoChatroomCMDCallback {
    void onRecvCustomCommand(String content, ZegoChatroomUser fromUser);
}
