/*
 * Serializable holder for one anchor photo: an id and name, a thumbnail URL with its width and
 * height, small and large image fields, a type flag and a selection flag. Each field sits behind a
 * plain getter and setter with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorPhotoInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private long id;
	private String photoname;
	private String photothumburl;
	/**缩略图的宽*/
	private int thumbw;
	/**缩略图的高*/
	private int thumbh;
	/**原数据小图*/
	private String smallsize;
	/**原数据大图*/
	private String bigsize;
	
	/**
	 * Starts at 0, so a photo counts as an ordinary picture until setPhotoType(1) marks it as a
	 * background.
	 */
	private int photoType =0;   // 0 表示是普通图片， 1 表示是背景图片
	
	/**图片是否被选中*/
	private boolean isSelect;
	
	public String getBigsize() {
		return bigsize;
	}
	public long getId() {
		return id;
	}
	public int getPhotoType() {
		return photoType;
	}
	public String getPhotoname() {
		return photoname;
	}
	public String getPhotothumburl() {
		return photothumburl;
	}

	public String getSmallsize() {
		return smallsize;
	}
	public int getThumbh() {
		return thumbh;
	}
	public int getThumbw() {
		return thumbw;
	}
	/**
	 * The getter is isSelect and the setter is setSelect, so bean tools see the property as
	 * "select"; it starts false.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public void setBigsize(String bigsize) {
		this.bigsize = bigsize;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
	public void setPhotothumburl(String photothumburl) {
		this.photothumburl = photothumburl;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public void setSmallsize(String smallsize) {
		this.smallsize = smallsize;
	}
	public void setThumbh(int thumbh) {
		this.thumbh = thumbh;
	}
	public void setThumbw(int thumbw) {
		this.thumbw = thumbw;
	}
	
	@Override
	public String toString() {
		// The text covers the id, name, thumbnail URL, thumbnail size and both image fields;
		// photoType and the selection flag are not printed.
		return "AnchorPhotoInfo [id=" + id + ", photoname=" + photoname
				+ ", photothumburl=" + photothumburl + ", thumbw=" + thumbw
				+ ", thumbh=" + thumbh + ", smallsize=" + smallsize
				+ ", bigsize=" + bigsize + "]";
	}
	
}
