/*
 * Family hall payload: a list of families plus one separate entry in userFamily. Both use
 * FamilyHallInfo, so a single row type can render either one.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyHallData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FamilyHallInfo> familyList;
	private FamilyHallInfo userFamily;

	public List<FamilyHallInfo> getFamilyList() {
		return familyList;
	}

	public FamilyHallInfo getUserFamily() {
		return userFamily;
	}

	public void setFamilyList(List<FamilyHallInfo> familyList) {
		this.familyList = familyList;
	}

	public void setUserFamily(FamilyHallInfo userFamily) {
		this.userFamily = userFamily;
	}

	

}
