/*
 * Extends BaseResultInfo with a list of day strings, a single selday string and a list of
 * TimePeriod entries, each reached through plain getters and setters that store references
 * unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * <p>Title:TimePeriodResultData </p>
 * <p>Description: 根据时间标签</p>
*/

public class TimePeriodResultData extends BaseResultInfo {
	private List<String> days;
	private String selday;
	private List<TimePeriod> timelist;

	public List<String> getDays() {
		return this.days;
	}

	public String getSelday() {
		return this.selday;
	}

	public List<TimePeriod> getTimelist() {
		return this.timelist;
	}

	public void setDays(List<String> days) {
		this.days = days;
	}

	public void setSelday(String selday) {
		this.selday = selday;
	}

	public void setTimelist(List<TimePeriod> timelist) {
		this.timelist = timelist;
	}
}
