// Stands in for an auto-scrolling RecyclerView widget (repackaged here), not served by a registry: scrolls by itself at a set speed until stopped.
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_MS = 16;
    private float pixelsPerSecond = 200f;
    private boolean running;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(Math.max(1, (int) (pixelsPerSecond * FRAME_MS / 1000f)), 0);
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Speed in dp per second. */
    public void setScrollSpeed(Context context, float speed) {
        pixelsPerSecond = speed * context.getResources().getDisplayMetrics().density;
    }

    public void startAutoPoll() {
        if (running) {
            stopAutoPoll();
        }
        running = true;
        postDelayed(pollTask, FRAME_MS);
    }

    public void stopAutoPoll() {
        running = false;
        removeCallbacks(pollTask);
    }
}
