/*
 * Keeps a horizontal swipe inside this pager until it runs past either end, then lets enclosing
 * views take the gesture. Touch-down stops ancestors from intercepting and records the start x. A
 * later move past the first or last page hands the gesture off once. Lift or cancel lifts the
 * block, and every event still goes on to the normal ViewPager handling.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FaceViewPager extends ViewPager {
    /**
     * Touch事件的点击点X坐标
     */
    private float touchStartX;

    /**
     * 1 while the current gesture may still be handed off, 0 once it has been, so the edge check
     * runs at most once per gesture.
     */
    private int pagingFlag = 1;

    public FaceViewPager(Context context) {
        super(context);
    }

    public FaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float x = ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestDisallowInterceptTouchEvent(true);
                    pagingFlag = 1;
                    touchStartX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: touchStartX 100 and x 107 on page 0 give 7 > 5, so ancestors may
                    // now intercept; a drift of 5 px or less is ignored.
                    if (pagingFlag == 1) {
                        // 第一页继续右滑，或最后一页继续左滑时，交给外层处理
                        if (x - touchStartX > 5 && getCurrentItem() == 0) {
                            pagingFlag = 0;
                            requestDisallowInterceptTouchEvent(false);
                        }
                        if (x - touchStartX < -5 && getCurrentItem() == getAdapter().getCount() - 1) {
                            pagingFlag = 0;
                            requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

}
