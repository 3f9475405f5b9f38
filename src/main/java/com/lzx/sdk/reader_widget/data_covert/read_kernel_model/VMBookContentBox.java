package com.lzx.sdk.reader_widget.data_covert.read_kernel_model;

/** The novel and its catalogue, carried from the loading thread to the page. */
public class VMBookContentBox {
    private NovelDetailBean novelDetailBean;
    private BookChaptersBean bookChaptersBean;

    public NovelDetailBean getNovelDetailBean() {
        return novelDetailBean;
    }

    public void setNovelDetailBean(NovelDetailBean novelDetailBean) {
        this.novelDetailBean = novelDetailBean;
    }

    public BookChaptersBean getBookChaptersBean() {
        return bookChaptersBean;
    }

    public void setBookChaptersBean(BookChaptersBean bookChaptersBean) {
        this.bookChaptersBean = bookChaptersBean;
    }
}
