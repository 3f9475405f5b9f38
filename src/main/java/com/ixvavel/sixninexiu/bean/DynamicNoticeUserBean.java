/*
 * Serializable holder for a user in a notice: activity time, anchor flag, name, portrait and uid,
 * with plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicNoticeUserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * acttime : 1495518947
	 * isAnchor : 0
	 * name
	 * portrait
	 * uid
	 */

	private int acttime;
	private int isAnchor;
	private String name;
	private String portrait;
	private String uid;

	public int getActtime() {
		return acttime;
	}

	public void setActtime(int acttime) {
		this.acttime = acttime;
	}

	public int getIsAnchor() {
		return isAnchor;
	}

	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
