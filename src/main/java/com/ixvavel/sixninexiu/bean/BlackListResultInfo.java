/*
 * Serializable list response holding a status code, a message and a list of BlackItem entries,
 * whose equality is decided by uid.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BlackListResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;// status
	private String message;// msg
	/**
	 * Null until setData is called; the getter returns the stored list itself, so callers share it
	 * and any change they make is visible here.
	 */
	private ArrayList<BlackItem> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<BlackItem> getData() {
		return data;
	}

	public void setData(ArrayList<BlackItem> data) {
		this.data = data;
	}

}
