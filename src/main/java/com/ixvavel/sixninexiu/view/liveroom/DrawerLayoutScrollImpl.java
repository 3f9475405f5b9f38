/*
 * A DrawerLayout that always measures at exactly the size it is offered, and tracks whether a
 * touch gesture is under way.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerLayoutScrollImpl extends DrawerLayout {
    private boolean touchActive;

    public DrawerLayoutScrollImpl(@NonNull Context context) {
        super(context);
    }

    public DrawerLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are rewritten to EXACTLY at their given size. An AT_MOST 1080 width becomes
        // EXACTLY 1080; an UNSPECIFIED spec usually carries size 0.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The flag is updated after super handles the event, and only for events that reach this
        // view's onTouchEvent.
        boolean ret = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchActive = false;
        }
        return ret;
    }
}
