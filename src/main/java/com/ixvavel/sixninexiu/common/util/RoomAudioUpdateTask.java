/*
 * Applies a saved room topic's background on the UI thread. With an image URL it records the URL
 * in _bgImgUrl and shows it on pager page 1; without one, a non-text save clears the background.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;

class RoomAudioUpdateTask implements Runnable {
    final RoomAudioCallback callback;

    RoomAudioUpdateTask(RoomAudioCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        // A text-only save (isText true) with no image URL leaves the background as it is.
        if (TextUtils.isEmpty(callback.imageUrl)) {
            if (!callback.isText && callback.controller.adapter != null) {
                // adapter exists only in the single-host layout; in the multi-seat layout it is
                // null and is skipped.
                callback.controller.adapter.clearBackground();
            }
        } else {
            callback.controller._bgImgUrl = callback.imageUrl;
            if (callback.controller.adapter != null) {
                callback.controller.adapter.showBackground(callback.controller._bgImgUrl);
                callback.controller.viewPager.setCurrentItem(1);
            }
        }
    }
}
