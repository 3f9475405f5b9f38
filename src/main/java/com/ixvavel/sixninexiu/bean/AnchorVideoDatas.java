package com.ixvavel.sixninexiu.bean;

/**
 * Reply of an anchor's video list: code, message and the list with the viewer's identity.
 */
public class AnchorVideoDatas extends BaseResultInfo {

    private AnchorVideoData data;

    public AnchorVideoData getData() {
        return data;
    }

    public void setData(AnchorVideoData data) {
        this.data = data;
    }
}
