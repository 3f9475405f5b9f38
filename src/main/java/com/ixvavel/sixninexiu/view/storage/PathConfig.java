/*
 * Shared constants: two timeouts in milliseconds, storage directories under external storage, a
 * mutable holder of video-edit parameters, and ten numbered type codes.
 */
package com.ixvavel.sixninexiu.view.storage;

import android.graphics.Bitmap;
import android.os.Environment;

public class PathConfig {

    /**
     * 10 000 ms.
     */
    public static final int  SHORT_TIMEOUT_MS = 10 * 1000;

    /**
     * 30 000 ms.
     */
    public static final int LONG_TIMEOUT_MS = 30 * 1000;





    /**
     * 拍摄视频默认存储目录
     */
    public static final String SHORT_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/nineShow/ShortVideo";

    /**
     * 拍摄视频封面默认存储目录
     */
    public static final String COVER_DIR = Environment.getExternalStorageDirectory() + "/nineShow/ShortVideo/cover";

    /**
     * 拍摄视频音乐默认存储目录
     */
    public static final String MUSIC_DIR = Environment.getExternalStorageDirectory() + "/nineShow/ShortVideo/music";

    /**
     * 美颜相关文件默认存储目录
     */
    public static final String BEAUTY_DIR = Environment.getExternalStorageDirectory() + "/nineShow/beauty";

    /**
     * 下载文件默认存储目录
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/nineShow/DownLoad";


    /**
     * A plain mutable holder with public fields and defaults. Nothing checks the values, and trim
     * and crop fields default to 0.
     */
    public static class VideoEditParams {
        public int frameRate = 5;
        public int bitrate = 3;
        public int quality = 2;
        public int mode = 0;
        public int trimStart;
        public int trimEnd;
        public int cropX;
        public int cropY;
        public int cropWidth;
        public int cropHeight;
        public int flags = 0;
        public String coverPath;
        public String musicPath;
        public int offset=0;
        public Bitmap thumbnail;
    }

    /**
     * Each TYPE_n equals n, from 0 to 9.
     */
    public static class TypeConstants {

        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
        public static final int TYPE_9 = 9;

    }
}
