/*
 * Singleton that saves and reads chapter text as UTF-8 files. chapterFile maps a novel id and a
 * chapter title to one file in that novel's folder under ROOT_CACHE_PATH. Saving, reading and
 * BookManager's cache check all go through chapterFile.
 */
package com.lzx.sdk.reader_widget.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The downloaded chapters' text, a file per chapter under the novel's folder. */
public class BookRepository {
    private static final BookRepository instance = new BookRepository();

    public static BookRepository getInstance() {
        return instance;
    }

    static File chapterFile(String bookId, String title) {
        // A slash in the title would add a folder level, so each slash becomes an underscore. For
        // example, "Part 1/2" is stored as "Part 1_2.txt".
        return new File(FileUtils.ROOT_CACHE_PATH + bookId, title.replace('/', '_') + ".txt");
    }

    public void saveChapterInfo(String bookId, String title, String text) {
        File file = chapterFile(bookId, title);
        // Creates the novel's folder before writing; its result is not checked, so a failure shows
        // up only when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A null text is written as an empty file, and any existing file is replaced.
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write errors are only printed, so the caller gets no sign that the chapter was not
            // saved.
            e.printStackTrace();
        }
    }

    /** The chapter's saved text ("" when not downloaded). */
    public String getChapterText(String bookId, String title) {
        File file = chapterFile(bookId, title);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            // A read error also gives "", the same as a chapter that isn't downloaded.
            return "";
        }
    }
}
