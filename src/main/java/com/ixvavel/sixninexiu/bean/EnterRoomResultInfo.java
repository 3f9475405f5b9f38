/*
 * Result of entering a room: the BaseResultInfo fields plus a RoomInfo payload, with a static
 * factory that parses it from JSON.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class EnterRoomResultInfo extends BaseResultInfo {
	private static final long serialVersionUID = 1L;
	private RoomInfo data;
	/**
	 * Parses with a default Gson. Malformed JSON is printed and null is returned, and a null str
	 * also gives null, so callers must check the result.
	 */
	public static EnterRoomResultInfo objectFromData(String str) {
		Gson gson = new GsonBuilder().create();
		EnterRoomResultInfo finalResult = null;
		try {
			finalResult = gson.fromJson(str, EnterRoomResultInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return finalResult;
	}
	public RoomInfo getData() {
		return data;
	}
	public void setData(RoomInfo data) {
		this.data = data;
	}

}
