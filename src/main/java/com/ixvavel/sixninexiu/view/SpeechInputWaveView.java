/*
 * Draws a moving sine line across the full width while startWave is in effect, and nothing after
 * stopWave. Each frame draws the curve with the current phase, advances the phase and schedules
 * the next frame.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wave shown while the voice input listens: a sine line in the set colour that moves while
 * waving and is hidden otherwise.
 */
public class SpeechInputWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    private float phase;

    public SpeechInputWaveView(Context context) {
        this(context, null);
    }

    public SpeechInputWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 3 pixels, not scaled by density.
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    public void stopWave() {
        waving = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here without scheduling a frame is what ends the animation loop after
        // stopWave.
        if (!waving || getWidth() == 0) {
            return;
        }
        float mid = getHeight() / 2f;
        // Keeps the curve inside the view: at height 90, mid is 45 and amp is 30, so y stays
        // between 15 and 75.
        float amp = getHeight() / 3f;
        float lastY = mid;
        for (int x = 1; x < getWidth(); x++) {
            // 0.05 rad per pixel gives one full wave about every 126 pixels.
            float y = mid + amp * (float) Math.sin(x * 0.05f + phase);
            canvas.drawLine(x - 1, lastY, x, y, paint);
            lastY = y;
        }
        phase += 0.3f;
        // Requesting the next frame from inside onDraw keeps the wave moving for as long as waving
        // stays true.
        postInvalidateOnAnimation();
    }
}
