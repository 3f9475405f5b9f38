/*
 * One seat's state: status code, occupant and mute flag. It also checks whether status and
 * occupant agree, and compares seat lists field by field.
 */
package com.zego.chatroom.entity;

import java.util.List;

/**
 * 座位：mStatus 0 空，1 有人，2 封麦
 */
public class ZegoChatroomSeat {
    public int mStatus;
    public ZegoChatroomUser mZegoUser;
    public boolean isMute;

    public static ZegoChatroomSeat emptySeat() {
        return new ZegoChatroomSeat();
    }

    /**
     * @return 1 空座位，2 封麦，3 有人，0 状态无效
     */
    public int businessCase() {
        switch (mStatus) {
            case 0:
                // Status and occupant must agree: an empty or closed seat needs no user, an
                // occupied one a valid user, so status 1 with a null user gives 0.
                return mZegoUser == null ? 1 : 0;
            case 1:
                return mZegoUser != null && mZegoUser.isValid() ? 3 : 0;
            case 2:
                return mZegoUser == null ? 2 : 0;
            default:
                return 0;
        }
    }

    public static boolean isTheSameSeats(List<ZegoChatroomSeat> seats, List<ZegoChatroomSeat> otherSeats) {
        // Two null lists count as equal, a null and a non-null one do not; otherwise seats are
        // compared pairwise in order, users by equals.
        if (seats == null || otherSeats == null) {
            return seats == otherSeats;
        }
        if (seats.size() != otherSeats.size()) {
            return false;
        }
        for (int i = 0; i < seats.size(); i++) {
            ZegoChatroomSeat seat = seats.get(i);
            ZegoChatroomSeat other = otherSeats.get(i);
            boolean sameUser = seat.mZegoUser == null ? other.mZegoUser == null : seat.mZegoUser.equals(other.mZegoUser);
            if (seat.mStatus != other.mStatus || seat.isMute != other.isMute || !sameUser) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "ZegoChatroomSeat{status=" + mStatus + ", user=" + mZegoUser + ", isMute=" + isMute + "}";
    }
}
