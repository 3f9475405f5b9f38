/*
 * Serializable pair of a viewer identity value and a list of AnchorVideo entries; the list is
 * stored as given, so a null or shared list passes through unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoData implements Serializable{
	private static final long serialVersionUID = 1L;
	private int identity;
	private List<AnchorVideo> video;
	/**
	 * 0: 不是房主,1:房主
	 */
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public List<AnchorVideo> getVideo() {
		return video;
	}
	public void setVideo(List<AnchorVideo> video) {
		this.video = video;
	}
	
}
