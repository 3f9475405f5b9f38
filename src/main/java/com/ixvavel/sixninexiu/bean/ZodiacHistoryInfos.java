/*
 * Models a serializable response made of a code, a message and a list of zodiac history rows.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZodiacHistoryInfos implements Serializable {
	/**
	 * A fixed value of 1 keeps the serialized form stable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * ZodiacHistoryItem is also Serializable, so the whole list can be serialized with the
	 * response. The list is null, not empty, when never set.
	 */
	private ArrayList<ZodiacHistoryItem> data;
	private String message;

	public int getCode() {
		return code;
	}

	public ArrayList<ZodiacHistoryItem> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(ArrayList<ZodiacHistoryItem> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
