/*
 * Meta operation of type 2 carrying the close flag; validity follows the base rule.
 */
package com.zego.chatroom.metaoperation;

public class ZegoChatroomSeatCloseMetaOperation extends ZegoChatroomSeatMetaOperation {
    public boolean isClose;

    public ZegoChatroomSeatCloseMetaOperation(boolean isClose, int index) {
        super(2, index);
        this.isClose = isClose;
    }
}
