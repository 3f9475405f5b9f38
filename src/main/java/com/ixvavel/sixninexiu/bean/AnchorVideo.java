/*
 * Serializable record for one anchor video: ids linking it to a dynamic entry and an owner uid, a
 * name and a title, video and image URLs, a duration, counters for ups, replies, views and heat, a
 * status, an add time, a description and an int named third. Every field is a plain value behind a
 * getter and setter; numbers start at 0 and strings at null. It is the element type of
 * AnchorVideoData's list and the single video held by AnchorVideoDetailsData.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorVideo implements Serializable{
	private static final long serialVersionUID = 1L;
	private long id;
	private long dynamicid;
	private long uid;
	private String videoname;
	private String videourl;
	private String imageurl;
	/**
	 * The unit of duration is not fixed here; as an int it tops out at 2147483647 of whatever unit
	 * callers use.
	 */
	private int duration;
	/**
	 * The counters are longs, so large totals do not wrap at the int limit of 2147483647.
	 */
	private long upnum;
	private long replynum;
	private long viewnum;
	private long videoHot;
	private int status;
	/**
	 * addtime is kept as text, not a parsed time, so ordering by it is a string comparison unless
	 * callers convert it.
	 */
	private String addtime;
	private String desc;
	private int third;
	/**
	 * The only field with an underscore, so its accessors are getVideo_title and setVideo_title;
	 * it is stored apart from videoname and both are kept.
	 */
	private String video_title;

	public long getId() {
		return id;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public void setId(long id) {
		this.id = id;
	}



	public long getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(long dynamicid) {
		this.dynamicid = dynamicid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getUpnum() {
		return upnum;
	}

	public void setUpnum(long upnum) {
		this.upnum = upnum;
	}

	public long getReplynum() {
		return replynum;
	}

	public void setReplynum(long replynum) {
		this.replynum = replynum;
	}

	public long getViewnum() {
		return viewnum;
	}

	public void setViewnum(long viewnum) {
		this.viewnum = viewnum;
	}

	public long getVideoHot() {
		return videoHot;
	}

	public void setVideoHot(long videoHot) {
		this.videoHot = videoHot;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getThird() {
		return third;
	}

	public void setThird(int third) {
		this.third = third;
	}

	@Override
	public String toString() {
		// Prints all sixteen fields in declaration order, ending with video_title.
		return "AnchorVideo [id=" + id + ", dynamicid=" + dynamicid + ", uid="
				+ uid + ", videoname=" + videoname + ", videourl=" + videourl
				+ ", imageurl=" + imageurl + ", duration=" + duration
				+ ", upnum=" + upnum + ", replynum=" + replynum + ", viewnum="
				+ viewnum + ", videoHot=" + videoHot + ", status=" + status
				+ ", addtime=" + addtime + ", desc=" + desc + ", third="
				+ third + ", video_title=" + video_title + "]";
	}
	
	
}
