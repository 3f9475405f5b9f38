/*
 * Describes one family entry: name, badge, background, notice, a nickname, counts and a yearly
 * rank. It is a MultiItemEntity, so a multi-type adapter chooses its row layout from getItemType,
 * which returns the public itemType field. The counts, the rank and itemType are ints that read 0
 * when unset; the descriptive values are Strings.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FamilyHallInfo implements Serializable,MultiItemEntity {
	private static final long serialVersionUID = 1L;

	private String addtime;
	private int anchornum;
	private String fbackground;
	private String fbadge;
	private String fid;

	private String fname;
	private String fnotic;
	/**
	 * Public with no setter, so the code that builds the list assigns it directly; 0 by default.
	 */
	public int itemType;
	private int membernum;
	private String nickname;

	private String uid;
	private String value;

	private int yearRank;

	public String getAddtime() {
		return addtime;
	}

	public int getAnchornum() {
		return anchornum;
	}

	public String getFbackground() {
		return fbackground;
	}

	public String getFbadge() {
		return fbadge;
	}

	public String getFid() {
		return fid;
	}

	public String getFname() {
		return fname;
	}

	public String getFnotic() {
		return fnotic;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public int getMembernum() {
		return membernum;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUid() {
		return uid;
	}

	public String getValue() {
		return value;
	}

	public int getYearRank() {
		return yearRank;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setAnchornum(int anchornum) {
		this.anchornum = anchornum;
	}

	public void setFbackground(String fbackground) {
		this.fbackground = fbackground;
	}

	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public void setFnotic(String fnotic) {
		this.fnotic = fnotic;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setYearRank(int yearRank) {
		this.yearRank = yearRank;
	}

	/**
	 * A public list of AdvertiseInfo with no accessors, so code reads and writes it directly; it
	 * is null until assigned.
	 */
	public List<AdvertiseInfo> arrayList;
	
	
	
}
