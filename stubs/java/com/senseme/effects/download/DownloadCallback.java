// Stand-in for the beauty SDK's download callback (not served).
package com.senseme.effects.download;

import java.io.File;

public interface DownloadCallback {
    void onSuccess(File file);

    void onFailure(Exception e);

    void onProgress(long current, long total);

    void onPause(long current, long total);
}
