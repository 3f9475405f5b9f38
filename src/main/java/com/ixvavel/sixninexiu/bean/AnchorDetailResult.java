package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of one page of a dynamic's comments: code, message and the comments.
 */
public class AnchorDetailResult extends BaseResultInfo {
    private List<CommentData> data;

    public List<CommentData> getData() {
        return data;
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }
}
