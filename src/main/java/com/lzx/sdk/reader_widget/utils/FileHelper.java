package com.lzx.sdk.reader_widget.utils;

import java.io.File;

public class FileHelper {

    /** Deletes the file or the folder with all it holds. */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
