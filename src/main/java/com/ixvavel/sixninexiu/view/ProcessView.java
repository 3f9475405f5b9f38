package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker of a step in a vertical process list: a dot, and below it the line to the next step
 * unless the line is hidden (the last step).
 */
public class ProcessView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hideLine;

    public ProcessView(Context context) {
        this(context, null);
    }

    public ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF638A"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float radius = getWidth() / 4f;
        canvas.drawCircle(cx, radius * 2, radius, paint);
        if (!hideLine) {
            canvas.drawLine(cx, radius * 3, cx, getHeight(), paint);
        }
    }
}
