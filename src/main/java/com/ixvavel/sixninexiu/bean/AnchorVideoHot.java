/*
 * Serializable entry in a video heat ranking: one user's uid, nickname, head image, wealth and
 * wealth level, star and score, each a plain value behind a getter and setter. AnchorVideoHotData
 * holds a list of these beside a total.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorVideoHot implements Serializable{
	/**
	 * The uid is a String here, while AnchorViedoComment keeps its uid as a long.
	 */
	private String uid;
	private String nickname;
	private String headimage;
	private long wealth;
	private int star;
	private long score;
	private int wealthlevel;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public long getWealth() {
		return wealth;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(int wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

}
