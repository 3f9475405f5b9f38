/*
 * Family ranking response: BaseResultInfo's common result fields plus a FamilyRankData payload,
 * reachable both through the public field and through its accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyRank extends  BaseResultInfo implements Serializable{

	public FamilyRankData data;

	public FamilyRankData getData() {
		return data;
	}

	public void setData(FamilyRankData data) {
		this.data = data;
	}
	
	
}
