/*
 * Holds one notification record whose fields are almost all strings, with plain accessors, a
 * room-type getter that parses its stored string, and value-based equals and hashCode. Equality
 * and hashing use the same eleven fields: clicked, audice, time, avatar, hostimage, name, roomid,
 * roomtag, status, uid and wealth, so the two stay consistent. messageId, body, title, room_type
 * and isCheck play no part in either.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class AnchorNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String time;
    private String name;
    private String uid;
    private String roomid;
    private String status;
    private String clicked;
    private String avatar;
    private String wealth;
    private String audice;
    private String hostimage;
    private String roomtag;
    private String room_type;//房间类型,等于0是全屏房间，不等于是竖屏

    /**
     * messageId, body, title and isCheck stay out of equals and hashCode. Marking an item checked
     * or filling in its message text therefore does not change how it matches in a list or set.
     */
    private int messageId;      //未读消息ID
    private String body;        //未读消息内容
    private String title;       //未读消息标题
    private boolean isCheck = false; //是否选中

    public int getMessageId() {
		return messageId;
	}

	public String getBody() {
		return body;
	}

	public String getTitle() {
		return title;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The getter turns the stored string into an int. For example, "0" gives 0, "12" gives 12, and
	 * null or "" gives -1 without parsing.
	 */
	public int getRoom_type() {
		if(TextUtils.isEmpty(room_type))
			return -1;
		// Integer.valueOf accepts only an optionally signed decimal integer, with no surrounding
		// spaces. Text such as " 3" or "abc", or a value beyond the int range, throws
		// NumberFormatException. The Integer it returns is unboxed to the int return type.
		return Integer.valueOf(room_type);
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getRoomtag() {
		return roomtag;
	}

	public void setRoomtag(String roomtag) {
		this.roomtag = roomtag;
	}

	public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public String getAudice() {
        return audice;
    }

    public void setAudice(String audice) {
        this.audice = audice;
    }

    public String getHostimage() {
        return hostimage;
    }

    public void setHostimage(String hostimage) {
        this.hostimage = hostimage;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * This output includes room_type, messageId, body and title, which equals ignores, but it
     * leaves out isCheck.
     */
    @Override
    public String toString() {
        return "AnchorNotification{" +
                "time='" + time + '\'' +
                ", name='" + name + '\'' +
                ", uid='" + uid + '\'' +
                ", roomid='" + roomid + '\'' +
                ", status='" + status + '\'' +
                ", clicked='" + clicked + '\'' +
                ", avatar='" + avatar + '\'' +
                ", wealth='" + wealth + '\'' +
                ", audice='" + audice + '\'' +
                ", hostimage='" + hostimage + '\'' +
                ", roomtag='" + roomtag + '\'' +
                ", room_type=" + room_type +
                ", messageId=" + messageId +
                ", body='" + body + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing the exact class means a subclass instance never equals an AnchorNotification,
        // even with identical fields.
        if (AnchorNotification.class != obj.getClass()) {
            return false;
        }
        AnchorNotification messageInfo = (AnchorNotification) obj;
        // TextUtils.equals treats two nulls as equal but a null and "" as different. Two records
        // that both lack a wealth value still match, while one with wealth "" does not match one
        // with wealth null.
        return TextUtils.equals(messageInfo.getClicked(), clicked) &&
                TextUtils.equals(messageInfo.getAudice(), audice) &&
                TextUtils.equals(messageInfo.getTime(), time) &&
                TextUtils.equals(messageInfo.getAvatar(), avatar) &&
                TextUtils.equals(messageInfo.getHostimage(), hostimage) &&
                TextUtils.equals(messageInfo.getName(), name) &&
                TextUtils.equals(messageInfo.getRoomid(), roomid) &&
                TextUtils.equals(messageInfo.getRoomtag(), roomtag) &&
                TextUtils.equals(messageInfo.getStatus(), status) &&
                TextUtils.equals(messageInfo.getUid(), uid) &&
                TextUtils.equals(messageInfo.getWealth(), wealth);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode counts each null element as 0, which agrees with equals treating two
        // nulls as a match. Any field added to equals must also be added here, or equal objects
        // could hash differently.
        return Arrays.hashCode(new Object[]{clicked, audice, time, avatar, hostimage,
                name, roomid, roomtag, status, uid, wealth});
    }
}
