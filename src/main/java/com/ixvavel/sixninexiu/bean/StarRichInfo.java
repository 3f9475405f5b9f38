/*
 * Holder for one user's spending entry: uid, total price, nickname, head image, wealth and three
 * levels. toString prints every field.
 */
package com.ixvavel.sixninexiu.bean;

public class StarRichInfo {
	
	private long uid;       //支出用户uid
	
	private long totalprice;
	
	private String nickname;  //支出用户昵称
	
	private String headimage;
	
	/**
	 * wealth is a String while wealth_level, credit_level and star are longs, so arithmetic on
	 * wealth needs parsing first.
	 */
	private String wealth;
	
	private long credit_level;
	
	private long wealth_level;
	
	private long star;

	public long getCredit_level() {
		return credit_level;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getNickname() {
		return nickname;
	}

	public long getStar() {
		return star;
	}

	public long getTotalprice() {
		return totalprice;
	}

	public long getUid() {
		return uid;
	}

	
	public String getWealth() {
		return wealth;
	}

	public long getWealth_level() {
		return wealth_level;
	}

	public void setCredit_level(long credit_level) {
		this.credit_level = credit_level;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStar(long star) {
		this.star = star;
	}

	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	
	public void setWealth(String wealth) {
		this.wealth = wealth;
	}

	public void setWealth_level(long wealth_level) {
		this.wealth_level = wealth_level;
	}

	@Override
	public String toString() {
		// Concatenates every field in declaration order. With uid 5, totalprice 100 and nothing
		// else set, the output starts "StarRichInfo [uid=5, totalprice=100, nickname=null".
		return "StarRichInfo [uid=" + uid + ", totalprice=" + totalprice
				+ ", nickname=" + nickname + ", headimage=" + headimage
				+ ", wealth=" + wealth + ", credit_level=" + credit_level
				+ ", wealth_level=" + wealth_level + ", star=" + star + "]";
	}	

}
