/*
 * Holds one activity record of five ints and a url string; each defaults to 0 or null and is
 * exchanged through unchecked getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 情人节活动信息
 *
 */
public class ValentineDayActivityInfo implements Serializable{
	/**
	 * Pinned to 1L, so adding fields keeps previously serialized instances readable, with the new
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A plain int with no range check; this class attaches no meaning to particular values.
	 */
	private int activityStatus;

	private int dstNum;
	private int firstAnchorNum;
	private int firstUserNum;
	private int srcNum;
	private String url;

	
	public int getActivityStatus() {
		return activityStatus;
	}
	public int getDstNum() {
		return dstNum;
	}
	public int getFirstAnchorNum() {
		return firstAnchorNum;
	}
	public int getFirstUserNum() {
		return firstUserNum;
	}
	public int getSrcNum() {
		return srcNum;
	}
	
	public String getUrl() {
		return url;
	}
	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}
	public void setDstNum(int dstNum) {
		this.dstNum = dstNum;
	}
	public void setFirstAnchorNum(int firstAnchorNum) {
		this.firstAnchorNum = firstAnchorNum;
	}
	public void setFirstUserNum(int firstUserNum) {
		this.firstUserNum = firstUserNum;
	}
	public void setSrcNum(int srcNum) {
		this.srcNum = srcNum;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
}
