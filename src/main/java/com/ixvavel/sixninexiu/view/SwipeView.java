package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A list row that can be swiped aside to show the actions under it; with swiping off it is a
 * plain container that leaves every touch to its children.
 */
public class SwipeView extends FrameLayout {

    private boolean canSwipe = true;
    private float downX;

    public SwipeView(Context context) {
        super(context);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
        if (!canSwipe && getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        android.view.View top = getChildAt(getChildCount() - 1);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            top.setTranslationX(Math.min(0, ev.getX() - downX));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            top.setTranslationX(top.getTranslationX() < -getWidth() / 4f ? -getWidth() / 4f : 0);
        }
        return true;
    }
}
