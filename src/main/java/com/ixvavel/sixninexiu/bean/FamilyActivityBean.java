/*
 * Holds a family-activity list response: a status code, an error message and a list of
 * FamilyActivities entries. Each entry is a MultiItemEntity, so a BaseRecyclerViewAdapterHelper
 * multi-type adapter reads getItemType to choose the row layout for it. Every activity field,
 * including the times, status and IDs, is kept as a String, so callers parse or compare them as
 * text.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FamilyActivityBean implements Serializable{
	
	
	private int code; // 状态码
    private String message; // 错误信息
    /**
     * Null until set, and nothing here substitutes an empty list, so check it before iterating.
     */
    private List<FamilyActivities> data;
    
    
	public int getCode() {
		return code;
	}
	public List<FamilyActivities> getData() {
		return data;
	}
	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<FamilyActivities> data) {
		this.data = data;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	

	/**
	 * Static nested, so an entry can be created without an outer FamilyActivityBean instance.
	 */
	public static class FamilyActivities implements MultiItemEntity{
		
		
		private String add_time; // 报名时间
	    private String announce_link; // 公告的链接
	    private String announce_time; // 公告附加时间
	    private String desc; // 活动介绍
	    private String end_time; // 活动结束时间
	    private String id; // 族活动ID
	    /**
	     * Public with no setter, so code assigns it directly; it stays 0 until then, which makes
	     * every entry report view type 0 by default.
	     */
	    public int itemType;
		@Override
		public int getItemType() {
			return itemType;
		}

	    private String link; // 活动的链接
	    private String operate_uid; // 操作人的UID
	    private String position; // 族宣传位
	    private String poster; // 族活动的背景海报
	    private String start_time; // 族活动开始时间
	    /**
	     * A String, so compare it with equals rather than == or as a number.
	     */
	    private String status; // 活动的状态
	    private String title; // 活动的标题
	    private String user;
		public String getAdd_time() {
			return add_time;
		}
		public String getAnnounce_link() {
			return announce_link;
		}
		public String getAnnounce_time() {
			return announce_time;
		}
		public String getDesc() {
			return desc;
		}
		public String getEnd_time() {
			return end_time;
		}
		public String getId() {
			return id;
		}
		public String getLink() {
			return link;
		}
		public String getOperate_uid() {
			return operate_uid;
		}
		public String getPosition() {
			return position;
		}
		public String getPoster() {
			return poster;
		}
		public String getStart_time() {
			return start_time;
		}
		public String getStatus() {
			return status;
		}
		public String getTitle() {
			return title;
		}
		public String getUser() {
			return user;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		public void setAnnounce_link(String announce_link) {
			this.announce_link = announce_link;
		}
		public void setAnnounce_time(String announce_time) {
			this.announce_time = announce_time;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public void setOperate_uid(String operate_uid) {
			this.operate_uid = operate_uid;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public void setPoster(String poster) {
			this.poster = poster;
		}
		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setUser(String user) {
			this.user = user;
		}
		    
		
	    
	}
	
}
