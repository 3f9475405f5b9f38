/*
 * RecyclerView that reports item taps and long presses to registered listeners, passing the
 * adapter position and the child view under the touch. It registers itself as its own item touch
 * listener and feeds the touch events it intercepts into a GestureDetectorCompat built in each
 * constructor. The detector's gesture callbacks find the child under the event coordinates and
 * call the listeners. onInterceptTouchEvent always returns false, so scrolling and child clicks
 * keep working while gestures are still observed.
 */
package com.ixvavel.sixninexiu.common.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class NSBaseRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener {

    /**
     * Created by initGestureDetector in every constructor, so it is non-null before any touch
     * event arrives.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Optional; while null, taps are still detected but nothing is reported.
     */
    private NSBaseRecyclerView.OnItemClickListener itemClickListener;
    private NSBaseRecyclerView.OnItemLongClickListener itemLongClickListener;

    public NSBaseRecyclerView(Context context) {
        super(context);
        this.initGestureDetector(context);
    }

    /**
     * Hands each event to the detector only to observe it and returns false so that the
     * RecyclerView and its children still handle the touch; returning true would take the whole
     * gesture away from scrolling.
     */
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
        View itemView = this.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (itemView != null) {
            int itemPosition = this.getChildAdapterPosition(itemView);
            if (this.itemLongClickListener != null) {
                this.itemLongClickListener.onItemLongClick(itemPosition, itemView);
            }
        }

    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        View itemView = this.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (itemView != null) {
            int itemPosition = this.getChildAdapterPosition(itemView);
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(itemPosition, itemView);
            }
        }

        return true;
    }

    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {

    }

    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Replaces any earlier listener; passing null stops tap reporting.
     */
    public void setOnItemClickLinstener(NSBaseRecyclerView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickLinstener(NSBaseRecyclerView.OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    // Item taps and long presses are detected on touch events passed in by the item touch listener.
    private void initGestureDetector(Context context) {
        // Only taps and long presses are overridden, so the detector ignores scrolls and flings
        // and leaves them to the RecyclerView.
        this.gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // The event coordinates are relative to this view, which is what
                // findChildViewUnder expects; a tap in empty space between items finds no child
                // and reports nothing.
                View itemView = NSBaseRecyclerView.this.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (itemView != null) {
                    // getChildAdapterPosition can return NO_POSITION (-1) for a child that is
                    // being removed or is not yet laid out, and that value is passed on unchanged.
                    int itemPosition = NSBaseRecyclerView.this.getChildAdapterPosition(itemView);
                    if (NSBaseRecyclerView.this.itemClickListener != null) {
                        NSBaseRecyclerView.this.itemClickListener.onItemClick(itemPosition, itemView);
                    }
                }

                // Returning true marks the tap as handled by the detector; the RecyclerView's own
                // handling is unaffected because interception stays false.
                return true;
            }

            // Fires once a press is held past the long-press timeout without moving; the detector
            // then does not report a single tap for that same press.
            public void onLongPress(MotionEvent motionEvent) {
                View itemView = NSBaseRecyclerView.this.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (itemView != null) {
                    int itemPosition = NSBaseRecyclerView.this.getChildAdapterPosition(itemView);
                    if (NSBaseRecyclerView.this.itemLongClickListener != null) {
                        NSBaseRecyclerView.this.itemLongClickListener.onItemLongClick(itemPosition, itemView);
                    }
                }

            }
        });
        // Registering this view as its own item touch listener routes touch events through
        // onInterceptTouchEvent to the detector; each constructor calls this once, so the listener
        // is added once per view.
        this.addOnItemTouchListener(this);
    }

    public NSBaseRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initGestureDetector(context);
    }

    public NSBaseRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.initGestureDetector(context);
    }

    /**
     * The return type is the boxed Void, so implementations must return null explicitly.
     */
    public interface OnItemLongClickListener {
        Void onItemLongClick(int position, View view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
