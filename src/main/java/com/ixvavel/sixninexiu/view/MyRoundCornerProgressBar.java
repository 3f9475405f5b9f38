/*
 * Draws a translucent rounded track across the whole view and a pink rounded bar over it whose
 * width is progress/max of the view width. setProgress also keeps the uncapped request so a later
 * setMax can clamp it again. For example, setProgress(150) with max 100 shows 100, and setMax(200)
 * afterwards shows 150.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level progress bar with round ends: the filled share is progress out of max (100 by default),
 * kept between 0 and max.
 */
public class MyRoundCornerProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    /**
     * The last requested progress, floored at 0 but not capped by max.
     */
    private int requestedProgress;

    public MyRoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public MyRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x33000000);
        progressPaint.setColor(0xffff5a7e);
    }

    public void setMax(int max) {
        // Keeping max at least 1 means onDraw never divides by zero.
        this.max = Math.max(1, max);
        this.progress = Math.min(this.max, requestedProgress);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.requestedProgress = Math.max(0, progress);
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // At zero nothing is drawn over the track.
        if (progress > 0) {
            // For example, width 300 with progress 30 of 100 gives a bar ending at 90.
            rect.right = getWidth() * (float) progress / max;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
