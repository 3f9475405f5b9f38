/*
 * Response body for the home page: it adds to the fields inherited from ResponseFormat a data
 * object whose nested DataBean carries the banner list and the topic block list.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.entity.BannerBean;
import com.lzx.sdk.reader_business.entity.TopicBlock;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

public class HomePageRes extends ResponseFormat {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both lists are null until their setters are called, so a reader has to handle null as well
     * as an empty list.
     */
    public static class DataBean {

        private List<BannerBean> banners;

        private List<TopicBlock> topicBlocks;

        public List<BannerBean> getBanners() {
            return banners;
        }

        public List<TopicBlock> getTopicBlocks() {
            return topicBlocks;
        }

        public void setBanners(List<BannerBean> banners) {
            this.banners = banners;
        }

        public void setTopicBlocks(List<TopicBlock> topicBlocks) {
            this.topicBlocks = topicBlocks;
        }
    }
}
