/*
 * Describes one seat action a user requests: its type, seat indices and the meta operations that
 * carry it out. Each static factory builds the meta operations for its type, which publish to a
 * seat, blank a seat, or set its mute or close flag. A seat change is a blank followed by a
 * publish. Indices that do not apply stay -1.
 */
package com.zego.chatroom.entity;

import com.zego.chatroom.metaoperation.ZegoChatroomSeatBlankMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatCloseMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatMuteMetaOperation;
import com.zego.chatroom.metaoperation.ZegoChatroomSeatPublishMetaOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 座位业务操作：0 上麦，1 下麦，2 换麦，3 抱上麦，4 抱下麦，5 禁麦，6 封麦；由若干元操作组成
 */
public class ZegoChatroomSeatBusinessOperation {
    /**
     * One of the seven type codes listed above, set only through create.
     */
    int mOperationType;
    int mFromIndex = -1;
    int mTargetIndex = -1;
    /**
     * Set only for pick-up and kick-out, where the action moves another user.
     */
    ZegoChatroomUser mToUser;
    boolean isMute;
    boolean isClose;
    /**
     * Replaced in create with a fresh list, so each operation owns a mutable list of its own.
     */
    private List<ZegoChatroomSeatMetaOperation> mMetaOperations = new ArrayList<>();

    /**
     * Factories set the extra fields after this; the varargs are copied into a new ArrayList in
     * their given order.
     */
    private static ZegoChatroomSeatBusinessOperation create(int type, int fromIndex, int targetIndex,
                                                            ZegoChatroomSeatMetaOperation... metaOperations) {
        ZegoChatroomSeatBusinessOperation operation = new ZegoChatroomSeatBusinessOperation();
        operation.mOperationType = type;
        operation.mFromIndex = fromIndex;
        operation.mTargetIndex = targetIndex;
        operation.mMetaOperations = new ArrayList<>(Arrays.asList(metaOperations));
        return operation;
    }

    public static ZegoChatroomSeatBusinessOperation takeSeatOperationWithIndex(ZegoChatroomUser user, int index) {
        // A take-seat names only a target index; the from index stays -1.
        return create(0, -1, index, new ZegoChatroomSeatPublishMetaOperation(user, index));
    }

    public static ZegoChatroomSeatBusinessOperation leaveSeatOperationWithIndex(ZegoChatroomUser user, int fromIndex) {
        return create(1, fromIndex, -1, new ZegoChatroomSeatBlankMetaOperation(user, fromIndex));
    }

    public static ZegoChatroomSeatBusinessOperation changeSeatOperationWithIndex(ZegoChatroomUser user, int fromIndex, int toIndex) {
        // The blank of the old seat comes before the publish to the new one in the list.
        return create(2, fromIndex, toIndex, new ZegoChatroomSeatBlankMetaOperation(user, fromIndex),
                new ZegoChatroomSeatPublishMetaOperation(user, toIndex));
    }

    public static ZegoChatroomSeatBusinessOperation pickUpOperationWithUser(ZegoChatroomUser user, int index) {
        ZegoChatroomSeatBusinessOperation operation = create(3, -1, index, new ZegoChatroomSeatPublishMetaOperation(user, index));
        // The moved user is both the meta operation's user and mToUser.
        operation.mToUser = user;
        return operation;
    }

    public static ZegoChatroomSeatBusinessOperation kickOutOperationWithUser(ZegoChatroomUser user, int fromIndex) {
        ZegoChatroomSeatBusinessOperation operation = create(4, fromIndex, -1, new ZegoChatroomSeatBlankMetaOperation(user, fromIndex));
        operation.mToUser = user;
        return operation;
    }

    public static ZegoChatroomSeatBusinessOperation muteSeatOperationWithUser(boolean isMute, int index) {
        // Mute and close name only a target index and carry no user.
        ZegoChatroomSeatBusinessOperation operation = create(5, -1, index, new ZegoChatroomSeatMuteMetaOperation(isMute, index));
        operation.isMute = isMute;
        return operation;
    }

    public static ZegoChatroomSeatBusinessOperation closeSeatOperationWithUser(boolean isClose, int index) {
        ZegoChatroomSeatBusinessOperation operation = create(6, -1, index, new ZegoChatroomSeatCloseMetaOperation(isClose, index));
        operation.isClose = isClose;
        return operation;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public int getFromIndex() {
        return mFromIndex;
    }

    /**
     * The one index that can change after creation.
     */
    public void setFromIndex(int fromIndex) {
        mFromIndex = fromIndex;
    }

    public int getTargetIndex() {
        return mTargetIndex;
    }

    public ZegoChatroomUser getToUser() {
        return mToUser;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isClose() {
        return isClose;
    }

    /**
     * The live list is returned, so changes made by the caller show in this operation.
     */
    public List<ZegoChatroomSeatMetaOperation> getMetaOperations() {
        return mMetaOperations;
    }

    @Override
    public String toString() {
        return "ZegoChatroomSeatBusinessOperation{type=" + mOperationType + ", from=" + mFromIndex
                + ", target=" + mTargetIndex + ", toUser=" + mToUser + "}";
    }
}
