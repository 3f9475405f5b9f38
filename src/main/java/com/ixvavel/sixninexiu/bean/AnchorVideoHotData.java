package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Heat ranking response: totalhot is the sum figure and ranklist holds the entries. ranklist is
 * null if the field is absent.
 */
public class AnchorVideoHotData implements Serializable{
	private long totalhot;
	private List<AnchorVideoHot> ranklist;
	/**
	 * @return the totalhot
	 */
	public long getTotalhot() {
		return totalhot;
	}
	/**
	 * @return the ranklist
	 */
	public List<AnchorVideoHot> getRanklist() {
		return ranklist;
	}
	/**
	 * @param totalhot the totalhot to set
	 */
	public void setTotalhot(long totalhot) {
		this.totalhot = totalhot;
	}
	
	/**
	 * @param ranklist the ranklist to set
	 */
	public void setRanklist(List<AnchorVideoHot> ranklist) {
		this.ranklist = ranklist;
	}
	
}
