/*
 * Holds one selectable item's label, two icon values for its unselected and selected states, an
 * index and a progress value. The constructor fills everything except progress, which stays 0
 * until setProgress is called.
 */
package com.ixvavel.sixninexiu.bean;

public class BeautyItem {
	
	private int unselectedtIcon;
	private int selectedIcon;
	private String text;
	private int progress;
	private int idx;
	
	/**
	 * Arguments come in the order text, index, unselected icon, selected icon. All three trailing
	 * parameters are int, so swapping two of them still compiles.
	 */
	public BeautyItem(String text,int idx,int unselectedIcon, int selectedIcon) {
		this.text = text;
		this.unselectedtIcon = unselectedIcon;
		this.selectedIcon = selectedIcon;
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public int getSelectedIcon() {
		return selectedIcon;
	}

	public String getText() {
		return text;
	}

	public int getUnselectedtIcon() {
		return unselectedtIcon;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSelectedIcon(int selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUnselectedtIcon(int unselectedtIcon) {
		this.unselectedtIcon = unselectedtIcon;
	}
	
}
