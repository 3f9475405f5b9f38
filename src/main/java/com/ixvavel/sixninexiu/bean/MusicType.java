/*
 * Pairs an id with a type label in a serializable bean whose two String fields have plain
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MusicType implements Serializable {

	private String  id;
	private String  mtype;
	public String getId() {
		return id;
	}
	public String getMtype() {
		return mtype;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
}
