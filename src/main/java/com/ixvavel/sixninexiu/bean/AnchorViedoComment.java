/*
 * Serializable comment on a video: its own id, the video id, the author's fields (uid, nickname,
 * head image, os, spaceuid, credit, wealth, star), the text, two time strings, a target uid and
 * nickname, and an isowner value. AnchorViedoCommentData holds a list of these next to a count.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorViedoComment implements Serializable {
	private long id;
	private long videoid;
	private long uid;
	private String nickname;
	private String headimage;
	private int os;
	private long spaceuid;
	private long credit;
	private long wealth;
	private int star;
	/**
	 * Starts as an empty string, so getContent returns "" rather than null until setContent is
	 * called; only then can it become null.
	 */
	private String content = "";
	/**
	 * times and addtime are both plain strings with no parsing, so their format is whatever the
	 * setter supplies.
	 */
	private String times;
	private String addtime;
	/**
	 * touid and tonickname are set separately; setting one does not fill the other, so callers
	 * must set both together.
	 */
	private long touid;
	private String tonickname;

	/**
	 * Its values are not defined in this class; AnchorViedoCommentData documents 0 and 1 for its
	 * own isowner field.
	 */
	private int isowner;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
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

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public long getSpaceuid() {
		return spaceuid;
	}

	public void setSpaceuid(long spaceuid) {
		this.spaceuid = spaceuid;
	}

	public long getCredit() {
		return credit;
	}

	public void setCredit(long credit) {
		this.credit = credit;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public long getTouid() {
		return touid;
	}

	public void setTouid(long touid) {
		this.touid = touid;
	}

	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public int getIsowner() {
		return isowner;
	}

	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}

}
