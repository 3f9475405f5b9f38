/*
 * Base for seat meta operations, pairing a type code with a seat index.
 */
package com.zego.chatroom.metaoperation;

/**
 * 座位元操作：mType 0 无，1 清空座位，2 封麦，3 上座位推流，4 禁麦
 */
public abstract class ZegoChatroomSeatMetaOperation {
    public int mType;
    public int mIndex;

    /**
     * Package-private, so subclasses live in this package and fix their own type.
     */
    ZegoChatroomSeatMetaOperation(int type, int index) {
        mType = type;
        mIndex = index;
    }

    public boolean isValid() {
        // Type 0 or a negative index is invalid.
        return mType != 0 && mIndex >= 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + mType + ", index=" + mIndex + "}";
    }
}
