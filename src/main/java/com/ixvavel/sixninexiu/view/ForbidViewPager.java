/*
 * ViewPager whose swiping can be turned off at runtime with setPagingEnabled; the flag is read on
 * every touch event, so a change applies from the next event.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// 可禁止滑动的ViewPager
public class ForbidViewPager extends ViewPager {

    public ForbidViewPager(Context context) {
        super(context);
    }

    public ForbidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean pagingEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, false is returned before super runs, so the pager neither intercepts nor
        // consumes touches.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
