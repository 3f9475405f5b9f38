/*
 * Describes one customer-service contact: a QQ number, title, comment and level, plus a public
 * agentType that takes one of the three TYPE_AGENT constants.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ServiceAgentInfo implements Serializable {

	public static final int TYPE_AGENT_QQ = 0;
	public static final int TYPE_AGENT_PHONE = 1;
	public static final int TYPE_AGENT_SELF = 2;

	/**
	 * Public, with a default of 0, which equals TYPE_AGENT_QQ; it has no accessor and is set
	 * directly.
	 */
	public int agentType = 0;

	private static final long serialVersionUID = 1L;
	/**
	 * 客服QQ
	 */
	private String qq;
	/**
	 * 客服标签
	 */
	private String title;
	/**
	 * 等待时间
	 */
	private String comment;
	/**
	 * 用户等级
	 */
	private int level;
	
	public String getComment() {
		return comment;
	}

	/**
	 * Reads the field named level, so getLimit_level and setLimit_level are the only accessors for
	 * it.
	 */
	public int getLimit_level() {
		return level;
	}

	public String getQq() {
		return qq;
	}

	public String getTitle() {
		return title;
	}

	public void setComment(String comments) {
		this.comment = comments;
	}

	public void setLimit_level(int limit_level) {
		this.level = limit_level;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
