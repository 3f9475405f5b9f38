/*
 * Response body for one novel's detail page. The nested DataBean bundles the Novel itself, its
 * chapter list, a list of adverts and a collect status, and each is read through a plain getter.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.entity.AdvertBean;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

public class NovelDetailRes extends ResponseFormat {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AdvertBean> advertBeans;
        /**
         * Declared as Integer rather than int, so it is null when never set, and unboxing it in a
         * comparison would then throw NullPointerException.
         */
        private Integer collectStatus;
        private Novel novel;
        /**
         * The chapters are held apart from the Novel object, and nothing here ties their count or
         * order to it.
         */
        private List<NovelChapterBean> novelChapters;

        public List<AdvertBean> getAdvertBeans() {
            return advertBeans;
        }

        public Integer getCollectStatus() {
            return collectStatus;
        }

        public Novel getNovel() {
            return novel;
        }

        public List<NovelChapterBean> getNovelChapters() {
            return novelChapters;
        }

        public void setAdvertBeans(List<AdvertBean> advertBeans) {
            this.advertBeans = advertBeans;
        }

        public void setCollectStatus(Integer collectStatus) {
            this.collectStatus = collectStatus;
        }

        public void setNovel(Novel novel) {
            this.novel = novel;
        }

        public void setNovelChapters(List<NovelChapterBean> novelChapters) {
            this.novelChapters = novelChapters;
        }
    }
}
