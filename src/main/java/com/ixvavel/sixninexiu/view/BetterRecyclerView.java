/*
 * Starts a drag only when movement along an axis the layout manager can scroll passes the touch
 * slop and is not outweighed by an axis it cannot scroll. It tracks one active pointer, recorded
 * at each down or pointer-down, and measures movement from where that pointer touched. Until a
 * drag begins, moves that fail this test are not intercepted and are left to child views. Once
 * dragging, RecyclerView's own logic takes over. setScrollingTouchSlop keeps the local slop in
 * step with the one RecyclerView uses.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BetterRecyclerView extends RecyclerView {
    private static final int INVALID_POINTER = -1;
    private int activePointerId = INVALID_POINTER;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Pixels a pointer must move before a drag counts; set from the system configuration in the
     * constructor.
     */
    private int touchSlop=0;


    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	final int action=MotionEventCompat.getActionMasked(ev);
    	final int actionIndex=MotionEventCompat.getActionIndex(ev);


        switch(action){
        case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, 0);

			// Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel.
			lastTouchX = (int) (ev.getX() + 0.5f);

			lastTouchY = (int) (ev.getY()+ 0.5f);

			return super.onInterceptTouchEvent(ev);

        case MotionEvent.ACTION_POINTER_DOWN:
        	// A newly added finger becomes the tracked pointer, and distances are measured from
        	// its touch point.
        	activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
			lastTouchX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
			lastTouchY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
			return super.onInterceptTouchEvent(ev);
        case MotionEvent.ACTION_MOVE:
            final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
			// The tracked pointer is absent from this event, so the move is not intercepted.
			if (index < 0) {
                return false;
            }

			final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
			final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
            if (getScrollState() != SCROLL_STATE_DRAGGING) {
                final int dx = x - lastTouchX;
                final int dy = y - lastTouchY;
                boolean startScroll = false;
                // A layout manager must be set before move events arrive.
                boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
                boolean canScrollVertical = getLayoutManager().canScrollVertically();
                
                // A horizontal drag needs dx beyond the slop and either dx dominating dy or a list
                // that also scrolls vertically. In a horizontal-only list with slop 8, dx 20 and
                // dy 30 fail this test, the vertical test fails too, and the move is not
                // intercepted.
                if (canScrollHorizontal
                        && Math.abs(dx) > touchSlop
                        && (Math.abs(dx) >= Math.abs(dy) || canScrollVertical)) {
                    startScroll = true;
                }
                if (canScrollVertical
                        && Math.abs(dy) > touchSlop
                        && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontal)) {
                    startScroll = true;
                }
                // Because of short-circuiting, super sees the move only when a drag qualifies.
                return startScroll && super.onInterceptTouchEvent(ev);
            }
            return super.onInterceptTouchEvent(ev);
        default:
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
	public void setScrollingTouchSlop(int slopConstant) {
		super.setScrollingTouchSlop(slopConstant);

    	final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Slop constants other than these two leave touchSlop unchanged.
        switch (slopConstant) {
        case TOUCH_SLOP_DEFAULT:
        	touchSlop = vc.getScaledTouchSlop();
            break;
        case TOUCH_SLOP_PAGING:
        	touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
			break;

        }
    }
}
