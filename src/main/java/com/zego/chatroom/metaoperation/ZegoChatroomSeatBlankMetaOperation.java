/*
 * Meta operation of type 1 aimed at a user or an index.
 */
package com.zego.chatroom.metaoperation;

import com.zego.chatroom.entity.ZegoChatroomUser;

/**
 * 清空座位：有 mUser 时清空该用户所在的座位，否则清空 mIndex 座位
 */
public class ZegoChatroomSeatBlankMetaOperation extends ZegoChatroomSeatMetaOperation {
    public ZegoChatroomUser mUser;

    public ZegoChatroomSeatBlankMetaOperation(ZegoChatroomUser user, int index) {
        super(1, index);
        mUser = user;
    }

    @Override
    public boolean isValid() {
        return (mUser != null && mUser.isValid()) || super.isValid();
    }
}
