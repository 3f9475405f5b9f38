/*
 * Holds seven string values tied to a room id, with no logic that joins them. Any address built
 * from the livedown_ parts or the video_ parts is assembled by callers.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 另一个播放地址
 */
public class VideoDown implements Serializable{

    private String livedown_domain;
    private String livedown_hub;
    /**
     * The port is a String, so a caller that needs a number must parse it and handle null or
     * non-digit text.
     */
    private String livedown_port;
    private String livedown_url;
    /**
     * rid is a String here, while VideoRoomBean.VideoInfo stores rid as an int, so matching the
     * two needs a conversion.
     */
    private String rid;
    private String video_domain;
    private String video_flow;

    public String getLivedown_domain() {
        return livedown_domain;
    }

    public String getLivedown_hub() {
        return livedown_hub;
    }

    public String getLivedown_port() {
        return livedown_port;
    }

    public String getLivedown_url() {
        return livedown_url;
    }

    public String getRid() {
        return rid;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setLivedown_domain(String livedown_domain) {
        this.livedown_domain = livedown_domain;
    }

    public void setLivedown_hub(String livedown_hub) {
        this.livedown_hub = livedown_hub;
    }

    public void setLivedown_port(String livedown_port) {
        this.livedown_port = livedown_port;
    }

    public void setLivedown_url(String livedown_url) {
        this.livedown_url = livedown_url;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }
}
