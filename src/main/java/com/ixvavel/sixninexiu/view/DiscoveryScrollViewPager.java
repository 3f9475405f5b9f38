/*
 * Decides interception only from the raw action value and ignores finger position.
 * onInterceptTouchEvent lets children handle down and up, and claims every other action. Once an
 * event is claimed, the inherited ViewPager onTouchEvent handles the rest of the gesture.
 * dispatchTouchEvent and onTouchEvent simply defer to the superclass.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * ViewPager that takes over every move after the initial down; children see ACTION_DOWN and
 * ACTION_UP, so a tap reaches them, but they cannot scroll or drag.
 */
public class DiscoveryScrollViewPager extends ViewPager {

    private boolean scrollEnabled = false;

    /**
     * These hold the coordinates of the previous intercepted event and are read only by the debug
     * log line.
     */
    private int lastXIntercept = 0;
    private int lastYIntercept = 0;

    public DiscoveryScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Coordinates are truncated to whole pixels, and they are used only for logging.
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        boolean intercept = false;

        // 除按下和抬起外的所有事件都拦截
        switch (ev.getAction()) {
            // Returning false on DOWN keeps the touched child as the gesture target. After a MOVE
            // is intercepted, the pager keeps the whole gesture, so the UP case only reaches a
            // child when no move came between, as in a tap.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
            // getAction is not masked, so pointer down and pointer up actions carry a pointer
            // index and land here, along with MOVE and CANCEL.
            default:
                intercept = true;
                break;
        }
        // This looks up the scaled touch slop on every intercepted event, only so that it can be
        // printed.
        Logger.logDebug("DiscoveryScrollViewPager","----X----"+x+
                "----Y----"+y+
                " ----mLastXIntercept----"+lastXIntercept+"-----mLastYIntercept---"+lastYIntercept+
                "----touchSlop----"+ ViewConfiguration.get(NineShowApplication.appContext).getScaledTouchSlop()+
                "----intercept----"+intercept);

        // The position is saved after logging, so each log line shows the current event next to
        // the one before it.
        lastXIntercept = x;
        lastYIntercept = y;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setScroll(boolean isScroll) {
        scrollEnabled = isScroll;
    }
}
