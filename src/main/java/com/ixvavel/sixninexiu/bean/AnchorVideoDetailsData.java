/*
 * Serializable bundle for a single video page: the AnchorVideo itself, its anchor's AnchorInfo, a
 * gift list, fan and praise state, heat, a share URL, a uid and an identity value. Each field is
 * stored and returned as is, with no checks between them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoDetailsData implements Serializable {
	/**主播*/
	private AnchorInfo anchorinfo; 
	
	private int identity;
	
	private List<GiftInfo> giftlist;
	
	private boolean isfans;
	
	private AnchorVideo video;
	
	private int praised;
	
	/**
	 * This videoHot and the one inside video are separate values; they can differ unless the code
	 * that fills them keeps them in step.
	 */
	private long videoHot;
	
	private String shareurl;
	
	private String uid;
	

	public AnchorInfo getAnchorinfo() {
		return anchorinfo;
	}

	public void setAnchorinfo(AnchorInfo anchorinfo) {
		this.anchorinfo = anchorinfo;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public List<GiftInfo> getGiftlist() {
		return giftlist;
	}

	public void setGiftlist(List<GiftInfo> giftlist) {
		this.giftlist = giftlist;
	}

	/**
	 * Named isIsfans because the boolean field is isfans and the getter adds the "is" prefix; bean
	 * tools therefore see the property as "isfans".
	 */
	public boolean isIsfans() {
		return isfans;
	}

	public void setIsfans(boolean isfans) {
		this.isfans = isfans;
	}

	public AnchorVideo getVideo() {
		return video;
	}

	public void setVideo(AnchorVideo video) {
		this.video = video;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public long getVideoHot() {
		return videoHot;
	}

	public void setVideoHot(long videoHot) {
		this.videoHot = videoHot;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
