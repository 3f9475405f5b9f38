/*
 * Family member response: a String code, unlike the int codes of the other wrappers here, plus a
 * FamilyData payload. Its handlerResult must run before member role names are read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyMemberResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private FamilyData data;

	public String getCode() {
		return code;
	}

	public FamilyData getData() {
		return data;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(FamilyData data) {
		this.data = data;
	}
}
