/*
 * Serializable pair of anchor lists, followed and recommended, both of the package-level
 * AnchorInfo type; each list is stored and returned by reference with no copying.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionRecommendedResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AnchorInfo> follow;

	private List<AnchorInfo> recommend;

	public List<AnchorInfo> getFollow() {
		return follow;
	}

	public List<AnchorInfo> getRecommend() {
		return recommend;
	}

	public void setFollow(List<AnchorInfo> follow) {
		this.follow = follow;
	}

	public void setRecommend(List<AnchorInfo> recommend) {
		this.recommend = recommend;
	}

}
