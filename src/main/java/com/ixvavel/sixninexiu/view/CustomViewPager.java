package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager inside a scrolling list: while the pager set by setmPager is touched, the list
 * above it does not take the gesture, so a horizontal swipe turns the banner.
 */
public class CustomViewPager extends ViewPager {

    private ViewPager mPager;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPager(ViewPager pager) {
        this.mPager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPager != null && getParent() != null) {
            int action = ev.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
