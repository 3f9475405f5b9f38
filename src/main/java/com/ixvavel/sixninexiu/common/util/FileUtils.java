/*
 * Static helpers for app files: initApkFile sets the shared apkFile and sdCardAvailable fields
 * that callers read afterwards, while the other methods create, delete, save, list or locate files
 * on their own. Bitmap saving builds missing folders through createFile first, and the short-video
 * cache is cleared by a recursive walk that keeps the cache folder itself.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvavel.sixninexiu.view.storage.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：安装包下载位置、日志目录、短视频缓存，以及常用的建、删、存文件。
 */
public class FileUtils {

    /** 当前要下载的安装包（initApkFile 设定）。 */
    public static File apkFile;
    /** 外部存储可写（initApkFile 时检查）。 */
    public static boolean sdCardAvailable;
    /** 正在下载安装包。 */
    public static boolean isDownloading;

    /** 安装包 name 的完整路径（下载目录下的 name.apk）。 */
    public static String getApkPath(String name) {
        // For example, name "app" gives DOWNLOAD_DIR/app.apk.
        return PathConfig.DOWNLOAD_DIR + "/" + name + ".apk";
    }

    /** 为安装包 name 准备文件：记下 apkFile，检查存储，建好目录。 */
    public static void initApkFile(String name) {
        sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        apkFile = new File(getApkPath(name));
        if (sdCardAvailable) {
            File dir = apkFile.getParentFile();
            // A mounted card still counts as unavailable if the download folder is missing and
            // cannot be created.
            sdCardAvailable = dir.exists() || dir.mkdirs();
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** 文件不存在时连同上级目录一起建好。 */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked. If the folder is still missing, createNewFile
        // throws IOException.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both when the file is absent and when deleting it fails.
        return file.exists() && file.delete();
    }

    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        if (bitmap == null) {
            return;
        }
        // Makes sure parent folders exist before the stream opens. The stream then replaces any
        // old content.
        createFile(file.getAbsolutePath());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }

    /** dir 下文件名以 prefix 开头的文件名。 */
    public static List<String> listFilesWithPrefix(String dir, String prefix) {
        List<String> names = new ArrayList<>();
        // list returns null for a missing path or a non-folder, which gives an empty result. Only
        // bare names are returned, not full paths.
        String[] all = new File(dir).list();
        if (all != null) {
            for (String name : all) {
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** 相册等内容地址对应的本地文件路径；取不到时为 null。 */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File URIs already hold the path. Other URIs are looked up in the media DATA column, and
        // any exception, such as a missing column, gives null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 日志目录。 */
    public static File getLogDir() {
        // The folder is relative to the external storage root and is created on first use.
        File dir = new File(Environment.getExternalStorageDirectory(), "nineShow/log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 语音 SDK 的日志文件路径。 */
    public static String getLogFilePath(Context context) {
        return new File(getLogDir(), "voice.log").getAbsolutePath();
    }

    /** 清空短视频缓存目录；目录不在或全部删掉时为 true。 */
    public static boolean clearVideoCache() {
        return deleteContents(new File(PathConfig.SHORT_VIDEO_DIR));
    }

    /**
     * Empties dir but keeps dir itself. A missing dir gives true. Deletion goes on after a
     * failure, so one undeletable file of three still removes the other two but returns false.
     */
    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // A subfolder is emptied first because File.delete fails on a non-empty
                    // folder.
                    ok &= deleteContents(f);
                }
                ok &= f.delete();
            }
        }
        return ok;
    }
}
