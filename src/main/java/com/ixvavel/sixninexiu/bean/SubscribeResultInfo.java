/*
 * Serializable response holding a code and a list of SubscribeAnchorInfo. It also has public total
 * and count fields with no accessors, which are read and written directly.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SubscribeResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int code;
	
	private List<SubscribeAnchorInfo> data;

	/**
	 * total number
	 */
	public int total;

	public int count;

	
	public int getCode() {
		return code;
	}

	public List<SubscribeAnchorInfo> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(List<SubscribeAnchorInfo> data) {
		this.data = data;
	}

	

}
