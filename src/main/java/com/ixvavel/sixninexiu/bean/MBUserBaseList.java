/*
 * Groups a room count with two lists of UserBase: managers and viewers. All members are plain
 * accessors, and each list is null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBUserBaseList {
	/**
	 * 房间人数
	 */
	private long roomcount;
	/**
	 * 管理员列表
	 */
	private List<UserBase> manager;
	/**
	 * 观众列表
	 */
	private List<UserBase> user;

	public List<UserBase> getManager() {
		return manager;
	}

	public long getRoomcount() {
		return roomcount;
	}

	public List<UserBase> getUser() {
		return user;
	}

	/**
	 * The setter is named setManagers while the field and getter use manager. Tooling that pairs
	 * setters with getters by name sees a separate managers property here.
	 */
	public void setManagers(List<UserBase> manager) {
		this.manager = manager;
	}

	public void setRoomcount(long roomcount) {
		this.roomcount = roomcount;
	}

	public void setUser(List<UserBase> user) {
		this.user = user;
	}

}
