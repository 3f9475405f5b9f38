/*
 * Holds one ranking row: identity strings, a headimage120 URL, headframe, score, status and follow
 * strings, and an int roomType. Each field is reachable through a direct getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the fields,
 * and any field change alters it.
 */
public class RankInfo implements Serializable {
	private String follow;
	private String headframe;
	private String headimage120;
	private String identity;
	private String nickname;
	private String rid;
	/**
	 * roomType is the only int field. score is a string, so ordering by it needs parsing, because
	 * plain string comparison sorts "9" after "10".
	 */
	private int roomType;
	private String score;
	private String status;
	private String uid;

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getHeadframe() {
		return headframe;
	}

	public void setHeadframe(String headframe) {
		this.headframe = headframe;
	}

	public String getHeadimage120() {
		return headimage120;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
