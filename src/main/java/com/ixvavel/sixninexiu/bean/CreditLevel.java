/*
 * Serializable snapshot of a credit level: current level, credit earned, credit needed for the
 * next level, the remaining gap, the next level number and a fractional rate. Values are stored
 * exactly as given. Nothing here derives diffNextCredit or nextLivelevel from the other fields, so
 * whoever fills the object must keep them consistent.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class CreditLevel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int livelevel;	// 信用等级
	/**
	 * levelNeedCredit and nextLevelCredit carry the same stated meaning but are separate fields,
	 * each read and written independently.
	 */
	private long levelNeedCredit;// 升至下一等级所需信用度
	/**
	 * Stored as a float, so it can hold a fractional share rather than a whole count.
	 */
	private float livelevelrate;// 当前信用等级所占经验
	/**
	 * The field itself is named getCredit, which is why its accessors read getGetCredit and
	 * setGetCredit.
	 */
	private long getCredit;// 已获得信用度
	private long nextLevelCredit;// 升至下一等级所需信用度
	private long diffNextCredit;// 距离升级差的信用
	private int nextLivelevel;// 距离升级的信用等级

	public long getDiffNextCredit() {
		return diffNextCredit;
	}

	public long getGetCredit() {
		return getCredit;
	}

	public long getLevelNeedCredit() {
		return levelNeedCredit;
	}

	public int getLivelevel() {
		return livelevel;
	}

	public float getLivelevelrate() {
		return livelevelrate;
	}

	public long getNextLevelCredit() {
		return nextLevelCredit;
	}

	public int getNextLivelevel() {
		return nextLivelevel;
	}

	public void setDiffNextCredit(long diffNextCredit) {
		this.diffNextCredit = diffNextCredit;
	}

	public void setGetCredit(long getCredit) {
		this.getCredit = getCredit;
	}

	public void setLevelNeedCredit(long levelNeedCredit) {
		this.levelNeedCredit = levelNeedCredit;
	}

	public void setLivelevel(int livelevel) {
		this.livelevel = livelevel;
	}

	public void setLivelevelrate(float livelevelrate) {
		this.livelevelrate = livelevelrate;
	}

	public void setNextLevelCredit(long nextLevelCredit) {
		this.nextLevelCredit = nextLevelCredit;
	}

	public void setNextLivelevel(int nextLivelevel) {
		this.nextLivelevel = nextLivelevel;
	}

}
