/*
 * Response holder that pairs a code, a message and a list of AnchorInfo with a list-item type, so
 * one object can also serve as a row in a multi-type list adapter.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class SingleTypeResultInfo implements Serializable,MultiItemEntity {

	/**
	 * These are the values for itemType. getItemType returns whatever the caller stored, so a
	 * fresh object reports 0, which is ITEM_ATTENTION.
	 */
	public static final int ITEM_ATTENTION = 0;
	public static final int ITEM_NO_BROADCASTING = 1;

	private static final long serialVersionUID = 1L;
	
	private int code;
	
	public int itemType;	//当前type的类型，值均为0-正常显示，1-底部未开播文字显示
	
	private List<AnchorInfo> data;
	
	private String message;

	/**
	 * Public and without accessors, so it is read and written directly.
	 */
	public List<AdvertiseInfo> advertiseInfo;
	
	public int getCode() {
		return code;
	}

	public List<AnchorInfo> getData() {
		return data;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(List<AnchorInfo> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	

}
