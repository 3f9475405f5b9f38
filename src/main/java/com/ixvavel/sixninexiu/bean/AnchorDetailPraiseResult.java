package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of a dynamic's praise list: code, message and the praising users.
 */
public class AnchorDetailPraiseResult extends BaseResultInfo {
    private List<CommentData> data;

    public List<CommentData> getData() {
        return data;
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }
}
