package com.lzx.sdk.reader_widget.utils;

public class BookManager {

    /** Whether the chapter's text is downloaded (a chapter not bought, saved as its price "@#&price@#&", is not). */
    public static boolean isChapterCached(String bookId, String title) {
        return BookRepository.chapterFile(bookId, title).isFile()
                && !BookRepository.getInstance().getChapterText(bookId, title).startsWith("@#&");
    }
}
