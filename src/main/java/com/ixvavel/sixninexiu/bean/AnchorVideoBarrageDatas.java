package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Response wrapper for video barrage text. data maps a String key to a list of lines; it is null
 * when absent, so callers must check before use.
 */
public class AnchorVideoBarrageDatas implements Serializable{
	private static final long serialVersionUID = 1L;
	private Map<String, List<String>> data;
	/**
	 * code and message are the response status. code defaults to 0 if the field is missing.
	 */
	private int code;
	private String message;
	/**
	 * @return the data
	 */
	public Map<String, List<String>> getData() {
		return data;
	}
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(Map<String, List<String>> data) {
		this.data = data;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
