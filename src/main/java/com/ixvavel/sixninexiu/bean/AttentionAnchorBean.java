/*
 * Serializable response wrapper holding a code, a message and a list of followed anchors. Inside
 * this class, the list element type is the nested static AnchorInfo below, which shadows any
 * same-package AnchorInfo, so data holds AttentionAnchorBean.AnchorInfo objects. Each nested entry
 * carries display fields and several int values, all reached through plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionAnchorBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	/**
	 * Resolves to the nested AnchorInfo, not the package-level AnchorInfo used by
	 * AttentionRecommendedResult and BaseSingleTypeResultInfo, so lists of the two types cannot be
	 * swapped.
	 */
	private List<AnchorInfo> data;
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public List<AnchorInfo> getData() {
		return data;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setData(List<AnchorInfo> data) {
		this.data = data;
	}
	
	/**
	 * Static, so it needs no enclosing AttentionAnchorBean instance and holds no reference to one;
	 * it can be created and serialized on its own.
	 */
	public static class AnchorInfo implements Serializable{
		private String nickname;
		private String headimage;
		/**
		 * The uid is an int here, while rid and status are strings.
		 */
		private int uid;
		private String rid;
		private String status;
		private String livetitle;
		private int fansnum;
		private int wealthlevel;
		private int creditlevel;
		private int is_love;
		private int is_open_live;
		private String mobilelivetitle;
		private int isfollow;
		private int anchor;
		public String getNickname() {
			return nickname;
		}
		public String getHeadimage() {
			return headimage;
		}
		public int getUid() {
			return uid;
		}
		public String getRid() {
			return rid;
		}
		public String getStatus() {
			return status;
		}
		public String getLivetitle() {
			return livetitle;
		}
		public int getFansnum() {
			return fansnum;
		}
		public int getWealthlevel() {
			return wealthlevel;
		}
		public int getCreditlevel() {
			return creditlevel;
		}
		
		/**
		 * The underscore is kept in both accessors, so the property reads as is_love.
		 */
		public int getIs_love() {
			return is_love;
		}
		/**
		 * Reads the is_open_live field under the name IsLiveRemind; code that goes through
		 * accessors sees the property as isLiveRemind, not is_open_live.
		 */
		public int getIsLiveRemind() {
			return is_open_live;
		}
		public String getMobilelivetitle() {
			return mobilelivetitle;
		}
		public int getIsfollow() {
			return isfollow;
		}
		public int getAnchor() {
			return anchor;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public void setHeadimage(String headimage) {
			this.headimage = headimage;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public void setRid(String rid) {
			this.rid = rid;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setLivetitle(String livetitle) {
			this.livetitle = livetitle;
		}
		public void setFansnum(int fansnum) {
			this.fansnum = fansnum;
		}
		public void setWealthlevel(int wealthlevel) {
			this.wealthlevel = wealthlevel;
		}
		public void setCreditlevel(int creditlevel) {
			this.creditlevel = creditlevel;
		}
	
		public void setIs_love(int is_love) {
			this.is_love = is_love;
		}
		
		/**
		 * Writes is_open_live; the parameter keeps the field's name while the method uses the
		 * IsLiveRemind name.
		 */
		public void setIsLiveRemind(int is_open_live) {
			this.is_open_live = is_open_live;
		}
		
		public void setMobilelivetitle(String mobilelivetitle) {
			this.mobilelivetitle = mobilelivetitle;
		}
		public void setIsfollow(int isfollow) {
			this.isfollow = isfollow;
		}
		public void setAnchor(int anchor) {
			this.anchor = anchor;
		}
	}

}
