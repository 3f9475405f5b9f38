/*
 * Turns raw touches on a RecyclerView into per-item single-tap and long-press callbacks. Every
 * event goes to a GestureDetectorCompat from both the intercept hook and the touch hook. The
 * nested handler maps the gesture's coordinates to the child view under them and passes that
 * child's ViewHolder to the abstract methods that subclasses implement.
 */
package com.ixvavel.sixninexiu.view.draggable;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义手势监听器，为RecyclerView条目添加短按和长按点击事件
 */
public abstract class ItemGestureListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    private RecyclerView recyclerView;

    public ItemGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureEventHandler());
    }

    public abstract void onItemSingleTap(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongPress(RecyclerView.ViewHolder viewHolder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false keeps the RecyclerView's own scrolling and child clicks working, because
        // this listener only observes the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class GestureEventHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // A touch that lands between or outside children gives null and is ignored without a
            // callback.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                onItemLongPress(viewHolder);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                onItemSingleTap(viewHolder);
            }
            // Returning true marks the tap as consumed by the detector even when no item was hit.
            return true;
        }

    }

}
