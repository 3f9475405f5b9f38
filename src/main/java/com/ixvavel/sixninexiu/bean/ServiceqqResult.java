/*
 * Adds a list of ServiceAgentInfo entries, the data payload, to BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ServiceqqResult extends BaseResultInfo {
	
	private List<ServiceAgentInfo> data;

	public List<ServiceAgentInfo> getData() {
		return data;
	}

	public void setData(List<ServiceAgentInfo> data) {
		this.data = data;
	}
}
