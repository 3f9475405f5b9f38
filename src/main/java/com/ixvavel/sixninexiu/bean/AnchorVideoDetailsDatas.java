package com.ixvavel.sixninexiu.bean;

/**
 * Reply of one anchor video's details: code, message and the details.
 */
public class AnchorVideoDetailsDatas extends BaseResultInfo {
    private AnchorVideoDetailsData data;

    public AnchorVideoDetailsData getData() {
        return data;
    }

    public void setData(AnchorVideoDetailsData data) {
        this.data = data;
    }
}
