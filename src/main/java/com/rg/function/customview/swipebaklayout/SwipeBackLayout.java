/*
 * Lets the user drag an activity's whole content off to the right from the left screen edge, and
 * finishes the activity once the content has gone. attachToActivity moves the decor's child into
 * this frame. Touch events then reach a ViewDragHelper while the gesture is enabled. DragCallback
 * captures only left-edge touches, keeps the content between 0 and the layout's width, records how
 * far it has moved and tells the listeners. On release the content settles fully out or back to 0,
 * with computeScroll driving each step, and reaching the full width finishes the activity.
 */
package com.rg.function.customview.swipebaklayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so that dragging it from the left edge slides it away; released
 * past the threshold share of its width, the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    /**
     * Share of the width past which a release slides the content out; on a 1080 px layout that is
     * 324 px.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    /**
     * Called in the order added; a listener added twice is called twice, and none is ever removed
     * here.
     */
    private final List<SwipeBackListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enable = true;
    private float scrollPercent;
    /**
     * Cleared on each left-edge touch, so onScrollOverThreshold fires at most once per gesture.
     */
    private boolean overThreshold;

    public interface SwipeBackListener {
        void onScrollStateChange(int scrollState);

        void onScrollOverThreshold();

        void onEdgeTouch(int edgeFlag, float fractionAnchor);
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge is tracked, so isEdgeTouched can report a touch there alone.
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void addSwipeListener(SwipeBackListener listener) {
        listeners.add(listener);
    }

    /**
     * When false, both touch methods pass every event on to the children; a settle already under
     * way still runs through computeScroll.
     */
    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Moves the activity's decor content into this layout and this layout into the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // A white background keeps whatever lies beneath from showing through the content itself
        // while it slides.
        if (decorChild.getBackground() == null) {
            decorChild.setBackgroundColor(Color.WHITE);
        }
        // A view can have only one parent, so the child must leave the decor before it is added
        // here; this frame then takes its place as the decor's child.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out to the right; the activity finishes when it has gone. */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            return;
        }
        // Settling to left = width makes onViewPositionChanged see a share of 1 and finish the
        // activity; invalidate starts computeScroll.
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enable && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Every event is consumed while enabled so the helper sees the whole gesture, including
        // the up event that leads to onViewReleased.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content one step and asks for another frame until the settle is
        // done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Listeners hear of a left-edge touch even when the touched child is not the content
            // view, and the threshold flag is reset for the new gesture.
            boolean edge = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edge) {
                overThreshold = false;
                for (SwipeBackListener l : listeners) {
                    l.onEdgeTouch(EDGE_LEFT, 0f);
                }
            }
            return child == contentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the width: on a 1080 px layout a left of -20 becomes
            // 0 and 1200 becomes 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Share of the width the content has moved, e.g. left 540 of 1080 gives 0.5; a zero
            // width gives 0 rather than dividing by it.
            scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (!overThreshold && scrollPercent >= DEFAULT_SCROLL_THRESHOLD) {
                overThreshold = true;
                for (SwipeBackListener l : listeners) {
                    l.onScrollOverThreshold();
                }
            }
            // This callback keeps firing while the content settles, so the isFinishing check stops
            // a second finish; the transition is cleared because the content has already slid
            // away.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling sends the content out even below the threshold; without one it
            // must be past 0.3, so 300 of 1080 (0.278) with xvel 0 returns to 0.
            int left = xvel > 0 || scrollPercent > DEFAULT_SCROLL_THRESHOLD ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Forwards the helper's idle, dragging and settling states to every listener.
            for (SwipeBackListener l : listeners) {
                l.onScrollStateChange(state);
            }
        }
    }
}
