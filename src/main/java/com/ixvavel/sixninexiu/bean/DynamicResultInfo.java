/*
 * Response wrapper holding a code, a message and a list of Dynamic items. data stays null when the
 * JSON lacks that key.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	private List<Dynamic> data;
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public List<Dynamic> getData() {
		return data;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setData(List<Dynamic> data) {
		this.data = data;
	}
}
