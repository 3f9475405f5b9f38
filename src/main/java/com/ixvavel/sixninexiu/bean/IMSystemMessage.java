package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * One page of system push messages: data.total messages in all, data.list this page's.
 */
public class IMSystemMessage extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** A message: content is a JSON object (content, img_url, url, url_content). */
        public static class ListBean {
            private long tm_id;
            private String title;
            private String content;

            public long getTm_id() {
                return tm_id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
