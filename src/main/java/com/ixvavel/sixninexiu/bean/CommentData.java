/*
 * Serializable record of one posted comment or bullet message. It holds the sender's id, name,
 * avatar, device and rank values, the matching values of an optional mentioned target, and the
 * content with two time fields. Sender fields and their to-prefixed target counterparts line up
 * one to one: guardgid/toguardgid, guardLevel/toguardLevel, isowner/toisowner,
 * manageLevel/tomanageLevel, nickname/tonickname, uid/touid.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class CommentData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * uid and touid are long and default to 0 until set, so a comment without a target reads touid
	 * as 0.
	 */
	private long uid;// 用户id
	private String nickname;// 昵称
	private String headimage;// 用户头像url地址
	private String content;// 要发布的弹幕内容
	/**
	 * curtime holds the send time as a number while addtime holds it as text; nothing here keeps
	 * the two consistent.
	 */
	private long curtime;// 用户发送弹幕的时间
	private int os; // 设备类型 2为ios
	private int guardgid;	//0无守护 1初级守护 2中级守护 3土豪守护
	private int guardLevel;	//用户等级
	private int toguardgid;	//被@的对象守护类型
	private int toguardLevel;	//被@的对象等级
	/**
	 * Null until set, while the int target fields default to 0, so a missing target shows as a
	 * null name with zero levels.
	 */
	private String tonickname;	//被@的对象名称
	private long touid;	//被@对象uid
	private int isowner;	//是否是主播
	private int toisowner;	//被@的对象是否是主播
	private int manageLevel;	//用户管理员等级
	private int tomanageLevel;	//被@的对象管理员等级
	private String addtime;// 用户发送弹幕的时间
	/**
	 * Unlike the long user ids, commentid is an int, so it can hold values only up to 2147483647.
	 */
	private int commentid;// 评论id


	public String getAddtime() {
		return addtime;
	}

	public int getCommentid() {
		return commentid;
	}

	public String getContent() {
		return content;
	}

	public long getCurtime() {
		return curtime;
	}

	public int getGuardLevel() {
		return guardLevel;
	}

	public int getGuardgid() {
		return guardgid;
	}

	public String getHeadimage() {
		return headimage;
	}

	public int getIsowner() {
		return isowner;
	}

	public int getManageLevel() {
		return manageLevel;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOs() {
		return os;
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

	public int getTomanageLevel() {
		return tomanageLevel;
	}

	public String getTonickname() {
		return tonickname;
	}

	public long getTouid() {
		return touid;
	}

	public long getUid() {
		return uid;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCurtime(long curtime) {
		this.curtime = curtime;
	}

	public void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}

	public void setGuardgid(int guardgid) {
		this.guardgid = guardgid;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}

	public void setManageLevel(int manageLevel) {
		this.manageLevel = manageLevel;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOs(int os) {
		this.os = os;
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

	public void setTomanageLevel(int tomanageLevel) {
		this.tomanageLevel = tomanageLevel;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public void setTouid(long touid) {
		this.touid = touid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

}
