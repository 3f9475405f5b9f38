/*
 * Serializable entry for one anchor in a list, holding profile, room and stream fields. It
 * implements MultiItemEntity, so a multi-type list adapter can read its layout type through
 * getItemType.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SubscribeAnchorInfo implements Serializable,MultiItemEntity {

	private static final long serialVersionUID = 1L;

	private String headimage;

	private String status;

	private String creditlevel;//信用等级

	private String nickname;

	/**
	 * Numeric values such as usercount and rid are Strings, so sorting or arithmetic on them needs
	 * parsing first.
	 */
	private String usercount; //用户数目

	private String rid; //房间号
	
	private String video_domain;

	private String video_flow;
	
	private String mobilelivetitle;
	
	private String followuid;
	
	/**
	 * is_love and roomType are ints that stay 0 until their setters run; their codes are not
	 * defined in this class.
	 */
	private int is_love;
	/**
	 * item type
	 */
	public int itemType;
	/**
	 * item count
	 */
	public int count;

	/**
	 * itemType has a getter but no setter, and count has neither, so both are written directly
	 * through their public fields. itemType stays 0 until assigned.
	 */
	private int roomType;
	
	public String getCreditlevel() {
		return creditlevel;
	}

	public String getFollowuid() {
		return followuid;
	}

	public String getHeadimage() {
		return headimage;
	}

	public int getIs_love() {
		return is_love;
	}

	/**
	 * Returns the public itemType field, which a multi-item adapter uses to pick the layout for
	 * this row.
	 */
	@Override
	public int getItemType() {
		return itemType;
	}

	public String getMobilelivetitle() {
		return mobilelivetitle;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRid() {
		return rid;
	}

	public int getRoomType() {
		return roomType;
	}

	public String getStatus() {
		return status;
	}

	public String getUsercount() {
		return usercount;
	}

	public String getVideo_domain() {
		return video_domain;
	}
	public String getVideo_flow() {
		return video_flow;
	}

	public void setCreditlevel(String creditlevel) {
		this.creditlevel = creditlevel;
	}

	public void setFollowuid(String followuid) {
		this.followuid = followuid;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setIs_love(int is_love) {
		this.is_love = is_love;
	}

	public void setMobilelivetitle(String mobilelivetitle) {
		this.mobilelivetitle = mobilelivetitle;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}
	
	
}
