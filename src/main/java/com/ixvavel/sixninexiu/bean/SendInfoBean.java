/*
 * Holds a sender's profile values as plain fields with getters and setters and no logic. Most
 * numbers are ints, wealth is a long, and credit and identity are Strings.
 */
package com.ixvavel.sixninexiu.bean;

public class SendInfoBean {
	
	private String accountid;		//本人ID
	/**
	 * A String even though it holds a score, so arithmetic needs parsing first.
	 */
	private String credit;			//积分
	private String identity;		//身份级别
	private int loveBadge;			//爱情印记
	private String loveTitle;		//爱情名称
	/**
	 * The field is spelled managerlevel, but its accessors are getManagerLevel and
	 * setManagerLevel. Code that works by field name sees managerlevel, and code that works by
	 * accessor sees ManagerLevel.
	 */
	private int managerlevel;		//是否房间管理员等级
	private int star;				//星级
	private int stealthCard;		//是否隐身卡
	/**
	 * The only long field here, so large wealth values fit without int overflow.
	 */
	private long wealth;			//财富等级
	
	public String getAccountid() {
		return accountid;
	}
	public String getCredit() {
		return credit;
	}
	public String getIdentity() {
		return identity;
	}
	public int getLoveBadge() {
		return loveBadge;
	}
	public String getLoveTitle() {
		return loveTitle;
	}
	public int getManagerLevel() {
		return managerlevel;
	}
	public int getStar() {
		return star;
	}
	public int getStealthCard() {
		return stealthCard;
	}
	public long getWealth() {
		return wealth;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setLoveBadge(int loveBadge) {
		this.loveBadge = loveBadge;
	}
	public void setLoveTitle(String loveTitle) {
		this.loveTitle = loveTitle;
	}
	public void setManagerLevel(int managerLevel) {
		this.managerlevel = managerLevel;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}
	public void setWealth(long wealth) {
		this.wealth = wealth;
	}
	
	
}
