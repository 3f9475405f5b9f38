// Stand-in for SVGAPlayer-Android's SVGAImageView: plays an entity's frames at its frame rate and reports steps, repeats and the end to its callback; renders nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Frames only advance and reach the callback here; the drawable paints nothing, whereas
 * SVGAPlayer's view shows each frame.
 */
public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private int loops;
    private int loopsDone;
    private int frame;
    private boolean animating;
    private final Runnable tick = this::nextFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** 0 plays forever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, dynamicItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        removeCallbacks(tick);
        this.frame = frame;
        loopsDone = 0;
        showFrame();
        animating = andPlay && drawable() != null;
        if (animating) {
            postDelayed(tick, 1000L / drawable().getVideoItem().getFPS());
        }
    }

    public void stopAnimation() {
        // clearsAfterStop starts false in this stub, so a plain stop keeps the drawable;
        // SVGAPlayer's SVGAImageView defaults it to true and clears.
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(tick);
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    private SVGADrawable drawable() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    private void showFrame() {
        SVGADrawable d = drawable();
        if (d != null) {
            d.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) d.getVideoItem().getFrames());
            }
        }
    }

    private void nextFrame() {
        SVGADrawable d = drawable();
        if (!animating || d == null) {
            return;
        }
        if (frame + 1 < d.getVideoItem().getFrames()) {
            frame++;
        } else if (loops <= 0 || ++loopsDone < loops) {
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
        } else {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        showFrame();
        postDelayed(tick, 1000L / drawable().getVideoItem().getFPS());
    }

    // whether stopAnimation() also clears the frame shown
    private boolean clearsAfterStop;

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }
}
