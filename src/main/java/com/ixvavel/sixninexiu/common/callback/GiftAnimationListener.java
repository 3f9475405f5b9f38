/*
 * Receives an open event and toggle events carrying a flag for whether playback is running.
 */
package com.ixvavel.sixninexiu.common.callback;

public interface GiftAnimationListener {
    void onOpen();

    void onToggle(boolean isPlaying);
}
