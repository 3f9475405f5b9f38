/*
 * Serializable record for one supporter: ids, nickname, two head image URLs, spending total,
 * wealth, several levels, an end time, an online flag and a stealth card value. It has only
 * getters and setters and no logic.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SuperFans implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int gid;
	
	private long totalprice;
	
	private String nickname;
	
	private String headimage;

	private int star;
	
	/**
	 * wealth is a long here, unlike the String wealth in StarRichInfo, so values moving between
	 * the two types need conversion.
	 */
	private long wealth;
	
	/**
	 * uid is a String while gid is an int, so the two identifiers are compared in different ways.
	 */
	private String uid;
	
	private int credit_level;
	
	private int wealth_level;
	
	private int level;
	
	/**
	 * endtime is a long with no unit fixed by this class, and it stays 0 until set.
	 */
	private long endtime;
	
	private String url;
	
	/**
	 * Kept apart from headimage, each with its own getter and setter; neither falls back on the
	 * other when unset.
	 */
	private String headimage120;
	
	/**
	 * online and stealthCard are ints that start at 0; their codes are not defined here.
	 */
	private int online;

	private int stealthCard;
	
	
	public int getCredit_level() {
		return credit_level;
	}

	public long getEndtime() {
		return endtime;
	}

	public int getGid() {
		return gid;
	}

	public String getHeadimage() {
		return headimage;
	}

	
	public String getHeadimage120() {
		return headimage120;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOnline() {
		return online;
	}

	public int getStar() {
		return star;
	}

	public int getStealthCard() {
		return stealthCard;
	}

	public long getTotalprice() {
		return totalprice;
	}

	public String getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public long getWealth() {
		return wealth;
	}

	public int getWealth_level() {
		return wealth_level;
	}

	public void setCredit_level(int credit_level) {
		this.credit_level = credit_level;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public void setWealth_level(int wealth_level) {
		this.wealth_level = wealth_level;
	}
	
	
	

}
