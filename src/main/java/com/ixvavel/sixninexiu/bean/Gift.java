package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * One row of a gift ranking: the gift's icon, how many were received, and the receiving anchor's
 * name and credit (host level).
 */
public class Gift implements Serializable {
	private String receiveName;
	private int giftCount;
	private String iconUrl;
	private String credit;

	public String getReceiveName() {
		return receiveName;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCredit() {
		return credit;
	}
}
