package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * List row that can be swiped left to uncover the actions laid out after its content; a swipe of
 * less than half the actions' width springs back. Swiping can be turned off.
 */
public class SwipeView extends HorizontalScrollView {
    private boolean canSwipe = true;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
        if (!canSwipe) {
            scrollTo(0, 0);
        }
    }

    /** The row's content (the first view of the row) is as wide as this view, so the actions after it stay out of sight until swiped in. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup row = getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
        // the content's own width, not its measured one: fillViewport squeezes a match_parent content and its actions into this width
        if (row != null && row.getChildCount() > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && row.getChildAt(0).getLayoutParams().width != getMeasuredWidth()) {
            row.getChildAt(0).getLayoutParams().width = getMeasuredWidth();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            View child = getChildAt(0);
            int actionsWidth = child == null ? 0 : child.getWidth() - getWidth();
            smoothScrollTo(getScrollX() > actionsWidth / 2 ? actionsWidth : 0, 0);
            return true;
        }
        return handled;
    }
}
