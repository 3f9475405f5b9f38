package com.ixvavel.sixninexiu.media.engine;

import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * Reports that the media engine's native player could not be loaded (LiveMusicPlayer's init); each
 * report is written to the error log with how many there have been.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private int count;

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report() {
        count++;
        Logger.logError("ErrorReporter", "media engine native library missing (" + count + ")");
    }
}
