package com.lzx.sdk.reader_widget.data_covert.i;

import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.BookChaptersBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelDetailBean;

/** What ChapterViewModel reports to the reading page. */
public interface IBookChapters {
    /** The novel and its catalogue are loaded. */
    void bookChapters(NovelDetailBean novel, BookChaptersBean chapters);

    /** The chapters asked for are downloaded (or were cached). */
    void finishChapters();

    void errorChapters(String message);
}
