/*
 * Holds a gift id and a message as plain Strings; both stay null until their setters run.
 */
package com.ixvavel.sixninexiu.bean;

public class ZodiacGiftInfo {
	private String message;
	private String gid;

	public String getGid() {
		return gid;
	}

	public String getMessage() {
		return message;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
