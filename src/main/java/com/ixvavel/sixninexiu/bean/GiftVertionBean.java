package com.ixvavel.sixninexiu.bean;

/**
 * The gift version reply: data is the version string of the gift list.
 */
public class GiftVertionBean extends BaseResultInfo {
	private String data;

	public String getData() {
		return data;
	}
}
