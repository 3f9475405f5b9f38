package com.ixvavel.sixninexiu.bean;

/**
 * Reply of an anchor's own live statistics: code, message and the statistics.
 */
public class AnchorLiveResult extends BaseResultInfo {

    private AnchorLiveInfo data;

    public AnchorLiveInfo getData() {
        return data;
    }

    public void setData(AnchorLiveInfo data) {
        this.data = data;
    }
}
