/*
 * Clamps the progress to 0-100 and redraws. onDraw fills one wave period, a crest then a trough,
 * from the fill line down to the bottom.
 */
package com.ixvavel.sixninexiu.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The multi-mic total gauge in the chat list: a wave filled from the bottom up to the progress
 * (0-100) the chat fragment sets.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#80FF5A8C"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn before layout or at zero progress.
        if (w == 0 || h == 0 || progress == 0) {
            return;
        }
        // The fill line is measured from the top: height 200 at progress 30 gives 200 - 60 = 140.
        float top = h - h * progress / 100f;
        // The wave height is a twentieth of the view, capped by the space above the line so the
        // crest stays inside. At progress 100 top is 0, so the edge is flat.
        float amp = Math.min(h / 20f, top);
        path.reset();
        path.moveTo(0, top);
        path.quadTo(w / 4f, top - amp, w / 2f, top);
        path.quadTo(w * 3 / 4f, top + amp, w, top);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
