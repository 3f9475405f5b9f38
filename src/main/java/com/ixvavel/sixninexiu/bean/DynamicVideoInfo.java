/*
 * Holder for a video attached to a dynamic, with every field kept as a string: music name and url,
 * topic name, cover image, uploader uid, video url and id.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape. Any change
 * to the class stops earlier serialized copies from reading back.
 */
public class DynamicVideoInfo implements Serializable {
	private String musicname;
	private String musicurl;
	private String topicname;
	private String videoImage;
	private String videoUid;
	private String videoUrl;
	private String videoid;
	public String getMusicname() {
		return musicname;
	}
	public String getMusicurl() {
		return musicurl;
	}
	public String getTopicname() {
		return topicname;
	}
	public String getVideoImage() {
		return videoImage;
	}
	public String getVideoUid() {
		return videoUid;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}
	public void setMusicurl(String musicurl) {
		this.musicurl = musicurl;
	}
	public void setTopicname(String topicname) {
		this.topicname = topicname;
	}
	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}
	public void setVideoUid(String videoUid) {
		this.videoUid = videoUid;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
		
}
