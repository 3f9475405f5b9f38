/*
 * Serializable holder for one comment: its text, the author's uid, nickname, guard, owner and
 * manage levels, and os, plus the same set of fields for a second user under to-prefixed names.
 * The accessors are plain get/set pairs with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicCommentSimple implements Serializable{
	/**
	 * Fixed serialization id, so copies stored earlier still read back while it stays 1 and the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * content : 支持
	 * guardLevel : 2
	 * uid
	 * guardgid : 1
	 * isowner : 0
	 * nickname
	 * manageLevel : 1
	 * os : 1
	 * touid
	 * toguardLevel : 0
	 * toguardgid : 0
	 * toisowner : 0
	 * tonickname :
	 * tomanageLevel : 0
	 */

	private String content;
	private int guardLevel;
	private String uid;
	private int guardgid;
	private int isowner;
	/**
	 * nickname and tonickname start non-null, so an object built without those keys still has
	 * names. The setters can store null.
	 */
	private String nickname = "";
	private int manageLevel;
	private int os;
	/**
	 * The to-prefixed fields describe the user named by touid, with the same meaning as the
	 * unprefixed author fields.
	 */
	private String touid;
	private int toguardLevel;
	private int toguardgid;
	private int toisowner;
	private String tonickname = "";
	private int tomanageLevel;

	public void setContent(String content) {
		this.content = content;
	}

	public void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setGuardgid(int guardgid) {
		this.guardgid = guardgid;
	}

	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setManageLevel(int manageLevel) {
		this.manageLevel = manageLevel;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public void setToguardLevel(int toguardLevel) {
		this.toguardLevel = toguardLevel;
	}

	public void setToguardgid(int toguardgid) {
		this.toguardgid = toguardgid;
	}

	public void setToisowner(int toisowner) {
		this.toisowner = toisowner;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public void setTomanageLevel(int tomanageLevel) {
		this.tomanageLevel = tomanageLevel;
	}

	public String getContent() {
		return content;
	}

	public int getGuardLevel() {
		return guardLevel;
	}

	public String getUid() {
		return uid;
	}

	public int getGuardgid() {
		return guardgid;
	}

	public int getIsowner() {
		return isowner;
	}

	public String getNickname() {
		return nickname;
	}

	public int getManageLevel() {
		return manageLevel;
	}

	public int getOs() {
		return os;
	}

	public String getTouid() {
		return touid;
	}

	public int getToguardLevel() {
		return toguardLevel;
	}

	public int getToguardgid() {
		return toguardgid;
	}

	public int getToisowner() {
		return toisowner;
	}

	public String getTonickname() {
		return tonickname;
	}

	public int getTomanageLevel() {
		return tomanageLevel;
	}
}
