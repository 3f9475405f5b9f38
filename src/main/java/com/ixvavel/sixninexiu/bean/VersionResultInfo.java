/*
 * Carries a response code, a message and a list of Version objects, none of them checked; getData
 * returns null until setData is called.
 */
package com.ixvavel.sixninexiu.bean;

import com.ixvavel.sixninexiu.game.Version;

import java.io.Serializable;
import java.util.List;

/**
 * 版本号结构
 *
 */
public class VersionResultInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * Serializing a populated instance also requires the list and every Version in it to be
	 * serializable.
	 */
	private List<Version>  data;
	private String message;
	public int getCode() {
		return code;
	}
	public List<Version> getData() {
		return data;
	}
	public String getMessage() {
		return message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<Version> data) {
		this.data = data;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
	
}
