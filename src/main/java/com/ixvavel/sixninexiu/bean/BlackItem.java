/*
 * Serializable record of one user or room entry, carrying display profile, levels, counts and room
 * data through plain accessors. Identity rests on uid alone: equals and hashCode read only uid.
 * Two entries with the same uid therefore count as the same key in a HashSet or in a list lookup,
 * even when every other field differs.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class BlackItem implements Serializable {
	/**
	 * Fixed serialization id; changing it makes Java reject previously serialized instances with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String headimage;
	private String rid;
	private String uid;
	private String creditlevel;// 信用等级
	private String wealthlevel;// 富豪等级
	private String recommend;// 是否推荐位
	private String publicnotice;// 运营公告
	private int status;// 状态
	private String fanscount;// 粉丝
	private String usercount;// 总数
	/**
	 * Boxed Long, so it may be null; unboxing a null into a long throws NullPointerException.
	 */
	private Long timeLength;// 时长
	private String phonehallposter;// app有此字段,显示活动,如果为空,则显示主播运营公告
	private int isanchor;// 是否为主播 如果为1则为主播，0为普通用户
	private int room_type; // 1 个人，2 为私密房间，3 门票房间  4代表乱斗模式的房间人
	



	public int getRoom_type() {
		return room_type;
	}

	public void setRoom_type(int room_type) {
		this.room_type = room_type;
	}

	@Override
	public int hashCode() {
		// Yields 31 + uid.hashCode(), or 31 when uid is null. For example, uid "a" (hash 97) gives
		// 31 * 1 + 97 = 128.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof, so an instance of a subclass never equals
		// a BlackItem.
		if (BlackItem.class != obj.getClass())
			return false;
		BlackItem other = (BlackItem) obj;
		// Two null uids compare equal; a null uid and a non-null uid do not.
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCreditlevel() {
		return creditlevel;
	}

	public void setCreditlevel(String creditlevel) {
		this.creditlevel = creditlevel;
	}

	public String getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(String wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getPublicnotice() {
		return publicnotice;
	}

	public void setPublicnotice(String publicnotice) {
		this.publicnotice = publicnotice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFanscount() {
		return fanscount;
	}

	public void setFanscount(String fanscount) {
		this.fanscount = fanscount;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public Long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(Long timeLength) {
		this.timeLength = timeLength;
	}

	public String getPhonehallposter() {
		return phonehallposter;
	}

	public void setPhonehallposter(String phonehallposter) {
		this.phonehallposter = phonehallposter;
	}

	public int getIsanchor() {
		return isanchor;
	}

	public void setIsanchor(int isanchor) {
		this.isanchor = isanchor;
	}

}
