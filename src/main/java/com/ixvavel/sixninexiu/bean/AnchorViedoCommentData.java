/*
 * Serializable page of video comments: a count, a list of AnchorViedoComment items and an isowner
 * value.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorViedoCommentData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * commentCount is set separately from commentList, so nothing in this class keeps it equal to
	 * the list size.
	 */
	private int commentCount;
	private List<AnchorViedoComment> commentList;
	/**
	 * 0: 不是房主,1:房主
	 */
	private int isowner;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public List<AnchorViedoComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<AnchorViedoComment> commentList) {
		this.commentList = commentList;
	}

	public int getIsowner() {
		return isowner;
	}

	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}

}
