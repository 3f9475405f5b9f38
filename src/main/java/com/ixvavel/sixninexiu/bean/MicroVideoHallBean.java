package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of the short-video square: code, message and one page of videos.
 */
public class MicroVideoHallBean extends BaseResultInfo {
    private List<VideoRoomBean.VideoInfo> data;

    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }

    public void setData(List<VideoRoomBean.VideoInfo> data) {
        this.data = data;
    }
}
