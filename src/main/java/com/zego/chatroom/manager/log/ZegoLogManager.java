/*
 * Process-wide singleton that stores log levels for file saving, list saving and tracing, and logs
 * them when tracing starts.
 */
package com.zego.chatroom.manager.log;

import android.app.Application;
import android.util.Log;

public class ZegoLogManager {
    private static final ZegoLogManager sInstance = new ZegoLogManager();

    private int mLevelSaveFile;
    private int mLevelSaveList;
    private int mTraceLevel;

    public static ZegoLogManager getInstance() {
        return sInstance;
    }

    public void setLogLevelSaveFile(int level) {
        mLevelSaveFile = level;
    }

    public void setLogLevelSaveList(int level) {
        mLevelSaveList = level;
    }

    public void startTrace(Application application, int level) {
        mTraceLevel = level;
        // The file and list levels must be set before startTrace for this line to show them.
        Log.d("ZegoLogManager", "startTrace level=" + level + " file=" + mLevelSaveFile + " list=" + mLevelSaveList);
    }
}
