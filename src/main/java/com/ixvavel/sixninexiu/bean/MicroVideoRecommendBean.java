package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of the recommended short videos: code, message and one page of videos.
 */
public class MicroVideoRecommendBean extends BaseResultInfo {
    private List<VideoRoomBean.VideoInfo> data;

    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }

    public void setData(List<VideoRoomBean.VideoInfo> data) {
        this.data = data;
    }
}
