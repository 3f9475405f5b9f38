/*
 * Holds one serializable zodiac history record: inner and outer ids with their names, a time
 * string, and a winning id and name. Only the two win fields have defaults, so a fresh record
 * never returns null for them. All other Strings start as null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ZodiacHistoryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int inner_id; // 内道，1老鼠，2牛...12猪
	private String inner_name;
	/**
	 * An int that defaults to 0 when unset, which lies outside the 1 to 12 range noted for
	 * inner_id.
	 */
	private int outer_id;
	private String outer_name;
	/**
	 * Kept as text, so any parsing or sorting by time is left to the caller.
	 */
	private String time; // 时间戳 精确到 时分
	/**
	 * Starts as an empty String, so an unset win reads as "" rather than null. The setter can
	 * still store null.
	 */
	private String winId = "";
	private String winName = "";

	public int getInner_id() {
		return inner_id;
	}

	public String getInner_name() {
		return inner_name;
	}

	public int getOuter_id() {
		return outer_id;
	}

	public String getOuter_name() {
		return outer_name;
	}

	public String getTime() {
		return time;
	}

	public String getWinId() {
		return winId;
	}

	public String getWinName() {
		return winName;
	}

	public void setInner_id(int inner_id) {
		this.inner_id = inner_id;
	}

	public void setInner_name(String inner_name) {
		this.inner_name = inner_name;
	}

	public void setOuter_id(int outer_id) {
		this.outer_id = outer_id;
	}

	public void setOuter_name(String outer_name) {
		this.outer_name = outer_name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Replaces the empty default unchecked; passing null here gives up the no-null guarantee for
	 * this field.
	 */
	public void setWinId(String winId) {
		this.winId = winId;
	}

	public void setWinName(String winName) {
		this.winName = winName;
	}
}
