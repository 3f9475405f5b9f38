package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

/** A chapter of the novel's catalogue. */
public class NovelChapterBean {
    private Integer id;
    private String chapter;

    public Integer getId() {
        return id;
    }

    public String getChapter() {
        return chapter;
    }
}
