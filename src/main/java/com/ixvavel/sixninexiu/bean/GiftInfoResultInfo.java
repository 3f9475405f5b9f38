package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * The full gift list reply: data holds one list of gifts per gift group (tab).
 */
public class GiftInfoResultInfo extends BaseResultInfo {
	private List<List<GiftInfo>> data;

	/**
	 * Returns null instead of throwing when the JSON is malformed.
	 */
	public static GiftInfoResultInfo objectFromData(String str) {
		try {
			return new Gson().fromJson(str, GiftInfoResultInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<List<GiftInfo>> getData() {
		return data;
	}
}
