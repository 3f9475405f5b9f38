/*
 * Pager that decides whether it may swipe from where a drag starts. The first move of each gesture
 * turns paging off when it lies within 50 px of either end of the screen's long side. On lift the
 * pager jumps to item 1, and paging comes back 500 ms later. pagingAllowed is static, so all
 * instances share it.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.application.NineShowApplication;

public class GiftViewPager extends ViewPager {
    /**
     * 1 until the first move of a gesture has been checked; reset to 1 on lift.
     */
    int stage = 1;
    int screenWidth = NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext);
    public static boolean pagingAllowed = true;

    public GiftViewPager(Context context) {
        super(context);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingAllowed ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (stage == 1) {
                    stage++;
                    // 触点距左右边缘50以内时禁止滑动
                    if (ev.getX() >= screenWidth - 50 || ev.getX() <= 50) {
                        // Example: with screenWidth 1920, an x of at least 1870 or at most 50
                        // lands here, while x 200 takes the else branch.
                        pagingAllowed = false;//禁止滑动
                    } else {
                        pagingAllowed = true;//允许滑动
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                stage = 1;
                // 抬起时回到第1页，500ms后恢复滑动
                setCurrentItem(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagingAllowed = true;
                    }
                },500);

                break;
        }
        return pagingAllowed ? super.onTouchEvent(ev) : false;
    }
}
