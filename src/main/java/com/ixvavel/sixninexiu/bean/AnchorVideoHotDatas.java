package com.ixvavel.sixninexiu.bean;

/**
 * Reply of a video's heat ranking: code, message and the ranking.
 */
public class AnchorVideoHotDatas extends BaseResultInfo {
    private AnchorVideoHotData data;

    public AnchorVideoHotData getData() {
        return data;
    }

    public void setData(AnchorVideoHotData data) {
        this.data = data;
    }
}
