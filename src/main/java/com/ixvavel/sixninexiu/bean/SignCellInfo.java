/*
 * Describes one cell of a sign-in grid: a day id, an award name, count, type and image resource,
 * and the cell's sign state. States come from the STATE_SIGN constants and award types from the
 * TYPE_AWARD constants, but the int fields accept any value. Fields are public and also have
 * accessors, so they can change without going through a setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SignCellInfo implements Serializable{
	
	/**
	 * signState has no initializer, so an unset cell reads 0, which is STATE_SIGN_NO_SIGN.
	 */
	public static final int STATE_SIGN_NO_SIGN = 0;
	public static final int STATE_SIGN_OVER_SIGN = 1;
	public static final int STATE_SIGN_CURRENT_WAIT = 2;
	public static final int STATE_SIGN_FUTURE_WAIT = 3;
	/**
	 * The only negative state, set apart from the 0 to 3 range of the others.
	 */
	public static final int STATE_SIGN_BUY_SIGN_SUCCESS = -1;
	
	/**
	 * signAwardType starts at 0, so a cell whose type is never set counts as TYPE_AWARD_EXP_VALUE.
	 */
	public static final int TYPE_AWARD_EXP_VALUE = 0;
	public static final int TYPE_AWARD_BADGE = 1;
	public static final int TYPE_AWARD_BOX = 2;
	
	/**
	 * 类型（点亮时使用）
	 */
	public String signDayId;
	
	/**
	 * 奖品名称
	 */
	public String signAwardName;
	
	/**
	 * 签到状态
	 */
	public int signState;
	
	/**
	 * 奖品数量
	 */
	public int signAwardCount = 0;
	
	/**
	 * 签到奖品类型
	 */
	public int signAwardType = 0;
	
	/**
	 * 签到奖品图片
	 */
	public int awardResId;
	
	/**
	 * awardResId is an int resource id and reads 0 until set.
	 */
	public int getAwardResId() {
		return awardResId;
	}

	public void setAwardResId(int awardResId) {
		this.awardResId = awardResId;
	}

	public int getSignAwardCount() {
		return signAwardCount;
	}

	public void setSignAwardCount(int signAwardCount) {
		this.signAwardCount = signAwardCount;
	}

	public String getSignAwardName() {
		return signAwardName;
	}

	public void setSignAwardName(String signAwardName) {
		this.signAwardName = signAwardName;
	}

	public int getSignAwardType() {
		return signAwardType;
	}

	public void setSignAwardType(int signAwardType) {
		this.signAwardType = signAwardType;
	}
	
	public String getSignDayId() {
		return signDayId;
	}
	public void setSignDayId(String signDayId) {
		this.signDayId = signDayId;
	}
	public int getSignState() {
		return signState;
	}
	public void setSignState(int signState) {
		this.signState = signState;
	}
	
}
