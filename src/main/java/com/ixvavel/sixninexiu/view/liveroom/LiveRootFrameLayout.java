/*
 * Root container that splits one touch stream between its ordinary children and the
 * MaskRecycleView child found at inflate. The list's own dispatch returns false, so this layout
 * feeds the list by calling its onTouchEvent directly. A gesture is handed to the list once it
 * moves mostly vertically. Registered Scrollable views can block that handoff while any of them
 * reports scrolling.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LiveRootFrameLayout extends FrameLayout {
    private MaskRecycleView recyclerView;
    private float downY;
    private float downX;
    private List<Scrollable> scrollables = new ArrayList<>();
    /**
     * Set once a move passes the vertical threshold and reset on each ACTION_DOWN, so the handoff
     * lasts for one gesture.
     */
    private boolean interceptCommitted;

    public LiveRootFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LiveRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns at the first registered view that reports scrolling; false when none are registered.
     */
    private boolean hasScrollingChild() {
        boolean has = false;
        for (Scrollable scrollable : scrollables) {
            if (scrollable.isScrolling()) {
                has = true;
                break;
            }
        }
        return has;
    }

    public void addScrollable(Scrollable scrollable) {
        scrollables.add(scrollable);
    }

    public void removeScrollable(Scrollable scrollable) {
        this.scrollables.remove(scrollable);
    }

    // A mostly vertical move is forwarded to the list unless a registered child is scrolling.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With 0 or 1 items there is nothing to page to, so events go through normal dispatch.
        if (recyclerView.getLayoutManager().getItemCount() <= 1) {
            return super.dispatchTouchEvent(ev);
        }
        // Children receive events only while the list is idle, so taps do not reach them during a
        // fling or settle.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downX = ev.getX();
            interceptCommitted = false;
            recyclerView.onTouchEvent(ev);
            super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: moved 45 px vertically and 10 px horizontally, so it commits; 45 and 25 do
            // not. Once committed, later moves go to the list without the threshold test, unless a
            // registered view is scrolling.
            if (((Math.abs(downY - ev.getY()) > 30 && Math.abs(downX - ev.getX()) < 20) ||
                    interceptCommitted) && !hasScrollingChild()) {
                interceptCommitted = true;
                Log.e("dispatchTouchEvent", "dispatchTouchEvent: " + recyclerView.onTouchEvent(ev));
            }
        } else if (interceptCommitted || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.onTouchEvent(ev);
        }
        // Returning true for every event keeps the whole gesture coming to this layout.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollables.clear();
        // The list is cleared and dropped on detach.
        scrollables = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // If several MaskRecycleView children exist, the last one wins.
            if (view instanceof MaskRecycleView) {
                recyclerView = (MaskRecycleView) view;
            }
        }
    }
}
