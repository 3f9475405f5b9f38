/*
 * Gives per-SDK log subdirectories under the app's log directory and creates each one on request.
 */
package com.ixvavel.sixninexiu.common.util;

import java.io.File;

/**
 * 开播 (视频直播) 与语音房 SDK 的日志目录, 都在 FileUtils.getLogDir() 之下。
 */
public class LogDirUtils {

    public static File getLiveLogDir() {
        return dir("live");
    }

    public static File getVoiceLogDir() {
        return dir("voice");
    }

    private static File dir(String name) {
        File dir = new File(FileUtils.getLogDir(), name);
        // Created with any missing parents the first time it is asked for.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
