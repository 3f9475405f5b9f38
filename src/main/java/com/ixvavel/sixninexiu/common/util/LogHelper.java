package com.ixvavel.sixninexiu.common.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Static-only logging wrapper; the private constructor prevents instances.
 */
public class LogHelper {
    public static final String APP_TAG = "NineShow";
    public static final String HTTP_TAG = "HTTP";


    private LogHelper() {
    }

    /**
     * Must be called once before the log methods below are used.
     */
    public static void initLogger() {
        f.l.a.l formatStrategy = f.l.a.l.a()
                .a(true)
                .a(2)
                .b(7)
                .a((f.l.a.h_2) null)
                .a(APP_TAG)
                .a();

        f.l.a.j_2.a(new f.l.a.a_2(formatStrategy) {
            @Override
            public boolean a(int priority, String tag) {
                return false;
            }
        });
    }

    public static f.l.a.m getLogger(String tag) {
        return f.l.a.j_2.b(tag);
    }

    public static void logDebug(String msg, Object... args) {
        f.l.a.j_2.c(msg, args);
    }

    public static void logDebugSimple (String msg){
        f.l.a.j_2.c(msg);
    }

    public static void logInfo(String msg, Object... args) {
        f.l.a.j_2.d(msg, args);
    }

    public static void logWarn(String msg, Object... args) {
        f.l.a.j_2.e(msg, args);
    }

    public static void logError(String msg, Object... args) {
        f.l.a.j_2.f(msg,args);
    }

    public static void logVerbose(String msg, Object... args) {
        f.l.a.j_2.a(msg, args);
    }

    /**
     * Stays empty until initLogFile runs successfully.
     */
    public static String logFilePath = "";

    /**
     * An IOException is caught and printed, so a failure leaves logFilePath unchanged.
     */
    public static void initLogFile(){
        try {
            String sdCardPathStr = Environment.getExternalStorageDirectory().getPath();
            File logFile = new File(sdCardPathStr, "nineshow/ld.log");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            logFilePath = sdCardPathStr + "/ld.log";
            logDebug(logFilePath);
            logDebug("logFile"+logFile.exists());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logObjects(Object... objs) {
        f.l.a.j_2.a(objs);
    }

    public static void logFormat(String msg, Object... args) {
        f.l.a.j_2.a(null, msg, args);
    }

    public static void logException(Throwable throwable, String msg, Object... args) {
        f.l.a.j_2.a(throwable, msg, args);
    }

    public static void logText(String msg) {
        f.l.a.j_2.a(msg);
    }

    private static void ignoreLog(String msg) {

    }

    public static void ignoreLogWithArgs(String msg, Object... args) {

    }

}
