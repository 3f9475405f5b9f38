package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Unlike most result classes here, this does not extend BaseResultInfo and keeps its own String
 * code.
 */
public class SearchResultInfo implements Serializable {
	/**
	 * 序列化UID
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private SearchInfo data;

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the data
	 */
	public SearchInfo getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(SearchInfo data) {
		this.data = data;
	}
}
