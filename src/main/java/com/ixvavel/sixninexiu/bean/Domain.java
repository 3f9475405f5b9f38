/*
 * Holds three string settings read and written through getters and setters; video_flow is also
 * public, so it can be changed directly without going through setVideo_flow.
 */
package com.ixvavel.sixninexiu.bean;

public class Domain {
    private String video_domain;

    public String getVideo_domain() {
        return video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_port() {
        return video_port;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public void setVideo_port(String video_port) {
        this.video_port = video_port;
    }

    public String video_flow;
    private String video_port;

    
}
