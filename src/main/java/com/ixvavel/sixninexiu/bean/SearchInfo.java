package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Search payload. list holds the matches and recommend holds suggestions; either may be null.
 */
public class SearchInfo implements Serializable {
	/**
	 * 序列化UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The Java bean convention for isBlac produces the accessors isBlac and setBlac. Renaming the
	 * field changes how it is matched.
	 */
	private boolean isBlac = false;//是否被某人拉黑
	/**
	 * count is set separately and is not derived from list.size(), so the two can differ.
	 */
	private int count;
	private String keyword;
	private List<AnchorInfo> list;
	private List<AnchorInfo> recommend;
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	public boolean isBlac() {
		return isBlac;
	}

	public void setBlac(boolean blac) {
		isBlac = blac;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * @param keyword
	 *            the keyword to set
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @return the list
	 */
	public List<AnchorInfo> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List<AnchorInfo> list) {
		this.list = list;
	}

	/**
	 * @return the recommend
	 */
	public List<AnchorInfo> getRecommend() {
		return recommend;
	}

	/**
	 * @param recommend
	 *            the recommend to set
	 */
	public void setRecommend(List<AnchorInfo> recommend) {
		this.recommend = recommend;
	}
}
