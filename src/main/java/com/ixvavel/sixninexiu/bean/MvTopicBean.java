/*
 * Carries a list of topics on top of the result fields inherited from BaseResultInfo. Each Topic
 * holds a title, an id, a total and its own list of video entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MvTopicBean extends BaseResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }

    public void setData(List<Topic> data) {
        this.data = data;
    }

    /**
     * Serializable but declares no serialVersionUID of its own, unlike the outer class.
     */
    public static class Topic implements Serializable {
        private String actitle;//topictitle
        private List<VideoRoomBean.VideoInfo> list;
        private int topicid;
        /**
         * Stored apart from list, and nothing here keeps it equal to list.size().
         */
        private int total;

        public String getActitle() {
            return actitle;
        }

        public List<VideoRoomBean.VideoInfo> getList() {
            return list;
        }

        public int getTopicid() {
            return topicid;
        }

        public int getTotal() {
            return total;
        }

        public void setActitle(String actitle) {
            this.actitle = actitle;
        }

        public void setList(List<VideoRoomBean.VideoInfo> list) {
            this.list = list;
        }

        public void setTopicid(int topicid) {
            this.topicid = topicid;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

}
