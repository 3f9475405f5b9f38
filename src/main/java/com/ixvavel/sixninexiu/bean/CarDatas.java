/*
 * Serializable pairing of a title with a list of Car items, each readable and replaceable through
 * plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarDatas implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setData1 is called; the getter hands back the same list instance, not a copy.
	 */
	private ArrayList<Car> data1;
	private String title;

	public ArrayList<Car> getData1() {
		return data1;
	}

	public String getTitle() {
		return title;
	}

	public void setData1(ArrayList<Car> data1) {
		this.data1 = data1;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
