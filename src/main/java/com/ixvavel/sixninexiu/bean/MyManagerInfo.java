/*
 * Reply that lists managers: data wraps a list of ListBean rows, each with uid, nickname,
 * headimage120, headframe and wealthlevel. DataBean and ListBean have setters, so rows can be
 * built or edited in code. The exception is wealthlevel, which has only a getter, so in a row
 * built in code it stays 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerInfo extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Stays null until it is set, so a missing list and an empty list are different states for
         * callers.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            /**
             * uid is kept as a String, so compare ids with equals, not with == or as numbers.
             */
            private String uid;
            private String nickname;
            private String headimage120;
            private String headframe;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimage120() {
                return headimage120;
            }

            public void setHeadimage120(String headimage120) {
                this.headimage120 = headimage120;
            }

            public String getHeadframe() {
                return headframe;
            }

            public void setHeadframe(String headframe) {
                this.headframe = headframe;
            }

            // the manager's level, read from the list's "wealthlevel"
            private int wealthlevel;

            public int getWealthlevel() {
                return wealthlevel;
            }
        }
    }
}
