package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of live/notice/getNoticeList: the announcements, each shown once per version.
 */
public class AnnouncementBean extends BaseResultInfo {

    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String title;
        private String subtitle;
        private String content;
        private String btname;
        private String link;
        /** A number as text; higher versions replace the one last shown. */
        private String version;

        public String getTitle() { return title; }
        public String getSubtitle() { return subtitle; }
        public String getContent() { return content; }
        public String getBtname() { return btname; }
        public String getLink() { return link; }
        public String getVersion() { return version; }
    }
}
