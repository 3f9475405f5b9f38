/*
 * Holds a code, an image URL and a message. toString prints all three, for example
 * "MBPhoneLiveInfo [code=0, imgurl=null, message=null]" for an empty instance.
 */
package com.ixvavel.sixninexiu.bean;

public class MBPhoneLiveInfo {
	private int code;
	private String imgurl;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "MBPhoneLiveInfo [code=" + code + ", imgurl=" + imgurl
				+ ", message=" + message + "]";
	}
	
	

}
