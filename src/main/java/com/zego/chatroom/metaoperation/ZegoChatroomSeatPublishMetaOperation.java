/*
 * Meta operation of type 3 placing a user on a seat.
 */
package com.zego.chatroom.metaoperation;

import com.zego.chatroom.entity.ZegoChatroomUser;

public class ZegoChatroomSeatPublishMetaOperation extends ZegoChatroomSeatMetaOperation {
    public ZegoChatroomUser mUser;

    public ZegoChatroomSeatPublishMetaOperation(ZegoChatroomUser user, int index) {
        super(3, index);
        mUser = user;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mUser != null && mUser.isValid();
    }
}
