/*
 * Serializable holder for one media item in a dynamic. It keeps a photo name and a thumbnail url
 * with thumbnail height and width, plus a video url and id used when the item is a video.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicPhotoInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photoname;
	private String photothumburl;
	private int thumbh;
	private int thumbw;

	/**
	 * videoUrl
	 * videoid : 6932
	 */

	private String videoUrl;
	private String videoid;
	/**
	 * A boxed Boolean that defaults to false, so setVideo can still store null. Gson maps it by
	 * the field name isVideo, while the accessors are named getVideo and setVideo.
	 */
	private Boolean isVideo = false;

	public String getPhotoname() {
		return photoname;
	}

	public String getPhotothumburl() {
		return photothumburl;
	}

	public int getThumbh() {
		return thumbh;
	}

	public int getThumbw() {
		return thumbw;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public void setPhotothumburl(String photothumburl) {
		this.photothumburl = photothumburl;
	}

	public void setThumbh(int thumbh) {
		this.thumbh = thumbh;
	}

	public void setThumbw(int thumbw) {
		this.thumbw = thumbw;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public Boolean getVideo() {
		return isVideo;
	}

	public void setVideo(Boolean video) {
		isVideo = video;
	}
}
