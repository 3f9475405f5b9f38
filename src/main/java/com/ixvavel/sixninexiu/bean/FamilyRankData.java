/*
 * Family ranking payload with six independent lists of Family entries: the all, day, week and
 * month lists plus the familyAnchor and familyRichMan lists. Each list is null until supplied.
 * Each is typed as ArrayList rather than List, so its setter accepts only an ArrayList.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class FamilyRankData {
	
	private static final long serialVersionUID = 1L;

	private ArrayList<Family> all;

	private ArrayList<Family> day;

	private ArrayList<Family> familyAnchor;

	private ArrayList<Family> familyRichMan;

	private ArrayList<Family> month;

	private ArrayList<Family> week;

	public ArrayList<Family> getAll() {
		return all;
	}

	public ArrayList<Family> getDay() {
		return day;
	}

	public ArrayList<Family> getFamilyAnchor() {
		return familyAnchor;
	}

	public ArrayList<Family> getFamilyRichMan() {
		return familyRichMan;
	}


	public ArrayList<Family> getMonth() {
		return month;
	}

	
	public ArrayList<Family> getWeek() {
		return week;
	}

	public void setAll(ArrayList<Family> all) {
		this.all = all;
	}

	public void setDay(ArrayList<Family> day) {
		this.day = day;
	}

	public void setFamilyAnchor(ArrayList<Family> familyAnchor) {
		this.familyAnchor = familyAnchor;
	}

	public void setFamilyRichMan(ArrayList<Family> familyRichMan) {
		this.familyRichMan = familyRichMan;
	}

	public void setMonth(ArrayList<Family> month) {
		this.month = month;
	}

	public void setWeek(ArrayList<Family> week) {
		this.week = week;
	}
	
	
	
	
}
