/*
 * Nests two read-only levels below the inherited reply fields: DataBean holds the topic's own
 * strings, and ShareBean holds the share payload. There are no setters, so values only arrive from
 * whatever fills the private fields, and data, share or any string stays null when it is not
 * filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Reply of a short-video topic: code, message and the topic (title, description and what sharing
 * it shows).
 */
public class MicroVideoActivityBean extends BaseResultInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String actitle;
        private String desc;
        /**
         * bannerurl is kept as plain text and is never checked to be a valid address.
         */
        private String bannerurl;
        private ShareBean share;

        public String getActitle() {
            return actitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getBannerurl() {
            return bannerurl;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class ShareBean implements Serializable {
            private String nickname;
            private String content;
            private String image;
            private String url;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
