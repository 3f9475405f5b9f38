/*
 * Measures, formats and deletes the SDK's cache directory. getCacheDirPath picks the external
 * cache when external storage is mounted and the internal cache otherwise. getCacheSize sums that
 * tree with getFileSize, and formatSize turns the byte count into a readable string.
 */
package com.lzx.sdk.util;

import android.os.Environment;

import com.lzx.sdk.reader_widget.ReaderContext;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtils {


    /**
     * 获取缓存大小
     */
    public static long getCacheSize() {
        String cacheDirPath = getCacheDirPath();
        long size = 0;

        File dir = new File(cacheDirPath);
        if (dir.exists()) {
            size = getFileSize(dir);
        }
        return size;
    }

    /**
     * 获取缓存路径
     */
    public static String getCacheDirPath() {
        return isSdCardMounted() ? ReaderContext.getContext().getExternalCacheDir().getAbsolutePath() : ReaderContext.getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 外部存储是否已挂载
     *
     * @return true 可用, false 不可用
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /*
     * 获取文件大小
     */
    public static long getFileSize(File file) {
        long size = 0;

        if (file.exists()) {
            if (file.isDirectory()) {
                // Recurses into every entry, so the result is the total length of all regular
                // files below the directory; directories add nothing themselves.
                for (File f : file.listFiles()) {
                    size += getFileSize(f);
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] sizes = new String[]{"b", "kb", "M", "G", "T"};
        // The base-1024 logarithm picks the unit. For example, 1536 bytes gives 1.058, truncated
        // to 1, so the value is 1536/1024 = 1.5 and the result is "1.5 kb"; 1023 bytes stays
        // "1,023 b".
        double dim = Math.log10(size) / Math.log10(1024.0);
        int sc = (int) dim;
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024.0, sc)) + " " + sizes[sc];
    }

    /**
     * 递归删除这个目录及其所有子目录
     */
    public static synchronized void deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) return;

        if (file.isDirectory()) {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            for (File eachFile : file.listFiles()) {
                deleteRecursively(eachFile.getPath());
            }
        }
        file.delete();
    }


}
