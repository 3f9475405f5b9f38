package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of a page of anchors: code, message and the anchors.
 */
public class MBLiveListResultInfo extends BaseResultInfo {

    private List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }

    public void setData(List<AnchorInfo> data) {
        this.data = data;
    }
}
