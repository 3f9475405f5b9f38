/*
 * Serializable holder for two string values, gifturl and show, each readable as a public field or
 * through its getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SignGiftInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String gifturl;

	public String show;

	public String getGifturl() {
		return gifturl;
	}

	public String getShow() {
		return show;
	}

	public void setGifturl(String gifturl) {
		this.gifturl = gifturl;
	}

	public void setShow(String show) {
		this.show = show;
	}

}
