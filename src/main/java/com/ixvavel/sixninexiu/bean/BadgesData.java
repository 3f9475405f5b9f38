package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 徽章数据
 */
public class BadgesData implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<TaskBadge> anchorBadgeList;
	private List<TaskBadge> userBadgeList;
	/**
	 * 活动徽章
	 */
	private List<Badge> actBageList;
	/**
	 * 1: 为主播。 0：则是普通用户
	 */
	private int isAnchor;
	public List<TaskBadge> getAnchorBadgeList() {
		return anchorBadgeList;
	}
	public List<TaskBadge> getUserBadgeList() {
		return userBadgeList;
	}
	/**活动包 与主播用户分开*/
	public List<Badge> getActBageList() {
		return actBageList;
	}
	/**
	 * @return the isAnchor
	 */
	public int getIsAnchor() {
		return isAnchor;
	}
	/**
	 * @param anchorBadgeList the anchorBadgeList to set
	 */
	public void setAnchorBadgeList(List<TaskBadge> anchorBadgeList) {
		this.anchorBadgeList = anchorBadgeList;
	}
	/**
	 * @param userBadgeList the userBadgeList to set
	 */
	public void setUserBadgeList(List<TaskBadge> userBadgeList) {
		this.userBadgeList = userBadgeList;
	}
	/**
	 * @param actBageList the actBageList to set
	 */
	public void setActBageList(List<Badge> actBageList) {
		this.actBageList = actBageList;
	}
	/**
	 * @param isAnchor the isAnchor to set
	 */
	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}
	
}
