/*
 * Clips what the children draw to a rounded rectangle the size of this view. The corner radius is
 * fixed when the view is built. The path is rebuilt on every pass from the current width and
 * height.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that clips its children to rounded corners (8dp), for banners and badges.
 */
public class RoundAngleFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels once, so at density 2.0 the radius is 16px; later size changes
        // leave it as it is.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Rebuilding from getWidth and getHeight on each draw means a resize needs no extra
        // handling.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The save/restore pair keeps the clip off anything drawn after the children, such as the
        // foreground.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
