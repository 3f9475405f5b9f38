/*
 * Serializable pairing of a UserBase with AnchorInfo and RoomInfo plus a pkUid and three int tags,
 * filled by one of two constructors and afterwards changed only through plain setters; nothing
 * here checks or links the values.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * No no-argument constructor is declared, so every instance comes from one of the two below.
 */
public class UserBean implements Serializable {
    private long pkUid;
    private AnchorInfo anchorInfo;
    private UserBase userBase;
    private RoomInfo roomInfo;
    private int roomType;
    private int anchorOrUser;
    private int type;

    /**
     * Sets only the room and pkUid; anchorInfo and userBase stay null and the three ints stay 0,
     * so readers of getUserBase must handle null.
     */
    public UserBean(RoomInfo roomInfo, long pkUid) {
        this.roomInfo = roomInfo;
        this.pkUid = pkUid;
    }

    /**
     * Stores each reference as given without copying; pkUid stays 0.
     */
    public UserBean(AnchorInfo anchorInfo, UserBase userBase, RoomInfo roomInfo, int roomType, int anchorOrUser, int type) {
        this.anchorInfo = anchorInfo;
        this.userBase = userBase;
        this.roomInfo = roomInfo;
        this.roomType = roomType;
        this.anchorOrUser = anchorOrUser;
        this.type = type;
    }

    public long getPkUid() {
        return pkUid;
    }

    public void setPkUid(long pkUid) {
        this.pkUid = pkUid;
    }

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getAnchorOrUser() {
        return anchorOrUser;
    }

    public void setAnchorOrUser(int anchorOrUser) {
        this.anchorOrUser = anchorOrUser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
