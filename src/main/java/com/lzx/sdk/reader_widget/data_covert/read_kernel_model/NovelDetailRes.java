/*
 * Response envelope extending ResponseFormat; its data part pairs the novel with its chapter list,
 * and BookService.getNovelDetail answers with it.
 */
package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

/** The novel and its catalogue, as the reading page asks for them. */
public class NovelDetailRes extends ResponseFormat {
    /**
     * Has no setter in this class, so callers should check it for null before they read the novel
     * or the chapters.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private NovelDetailBean novel;
        private List<NovelChapterBean> novelChapters;

        public NovelDetailBean getNovel() {
            return novel;
        }

        public List<NovelChapterBean> getNovelChapters() {
            return novelChapters;
        }
    }
}
