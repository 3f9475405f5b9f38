/*
 * Callback contract that reports integer state changes, progress and a final result.
 */
package com.ixvavel.sixninexiu.common.util;

public interface PositionListener {

    void onStateChanged(int state);

    void onProgress(int progress);

    void onResult(int result);

}
