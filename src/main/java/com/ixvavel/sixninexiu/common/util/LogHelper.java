/*
 * Thin static facade over the orhanobut Logger, plus setup of its adapter and of a log file path.
 * initLogger registers an adapter with a pretty format showing thread info, two method lines, an
 * offset of seven and the app tag. Its isLoggable always returns false, so that adapter prints
 * nothing. The log* methods forward their arguments to the matching Logger level, and the ignore
 * methods discard theirs.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class LogHelper {
    public static final String APP_TAG = "NineShow";
    public static final String HTTP_TAG = "HTTP";


    private LogHelper() {
    }

    public static void initLogger() {
        com.orhanobut.logger.FormatStrategy formatStrategy = com.orhanobut.logger.PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(2)
                .methodOffset(7)
                .logStrategy((com.orhanobut.logger.LogStrategy) null)
                .tag(APP_TAG)
                .build();

        // isLoggable returning false suppresses every message sent through this adapter, whatever
        // its priority or tag.
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    public static com.orhanobut.logger.Printer getLogger(String tag) {
        return com.orhanobut.logger.Logger.t(tag);
    }

    public static void logDebug(String msg, Object... args) {
        com.orhanobut.logger.Logger.d(msg, args);
    }

    public static void logDebugSimple (String msg){
        com.orhanobut.logger.Logger.d(msg);
    }

    public static void logInfo(String msg, Object... args) {
        com.orhanobut.logger.Logger.i(msg, args);
    }

    public static void logWarn(String msg, Object... args) {
        com.orhanobut.logger.Logger.w(msg, args);
    }

    public static void logError(String msg, Object... args) {
        com.orhanobut.logger.Logger.e(msg, args);
    }

    public static void logVerbose(String msg, Object... args) {
        com.orhanobut.logger.Logger.v(msg, args);
    }

    /**
     * Stays empty until initLogFile succeeds; if creating the file throws, it keeps its previous
     * value.
     */
    public static String logFilePath = "";

    /**
     * Ensures nineshow/ld.log exists under external storage, creating the missing parent
     * directories first, then records and logs its path.
     */
    public static void initLogFile(){
        try {
            String sdCardPathStr = Environment.getExternalStorageDirectory().getPath();
            File logFile = new File(sdCardPathStr, "nineshow/ld.log");
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            logFilePath = logFile.getPath();
            logDebug(logFilePath);
            logDebug("logFile"+logFile.exists());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logObjects(Object... objs) {
        com.orhanobut.logger.Logger.d(objs);
    }

    public static void logFormat(String msg, Object... args) {
        // Passes a null throwable so only the formatted message is logged, at error level.
        com.orhanobut.logger.Logger.e(null, msg, args);
    }

    public static void logException(Throwable throwable, String msg, Object... args) {
        com.orhanobut.logger.Logger.e(throwable, msg, args);
    }

    public static void logText(String msg) {
        com.orhanobut.logger.Logger.d(msg);
    }

    private static void ignoreLog(String msg) {

    }

    public static void ignoreLogWithArgs(String msg, Object... args) {

    }

}
