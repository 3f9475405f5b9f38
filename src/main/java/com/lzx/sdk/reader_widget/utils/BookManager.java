package com.lzx.sdk.reader_widget.utils;

public class BookManager {

    /** Whether the chapter's text is downloaded. */
    public static boolean isChapterCached(String bookId, String title) {
        return BookRepository.chapterFile(bookId, title).isFile();
    }
}
