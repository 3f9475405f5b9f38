/*
 * DrawerLayout that measures itself with EXACTLY specs, keeping the sizes its parent offers but
 * discarding the parent's measure modes.
 */
package com.rg.function.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawLayout extends DrawerLayout {
    public CustomDrawLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the mode changes: for example AT_MOST 1080 becomes EXACTLY 1080, so the drawer
        // always takes the full size its parent offers rather than wrapping its content.
        int widthMeasureMode = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int heightMeasureMode = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureMode, heightMeasureMode);
    }

    public CustomDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
