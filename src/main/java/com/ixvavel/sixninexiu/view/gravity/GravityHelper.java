/*
 * Computes where a RecyclerView with a LinearLayoutManager should stop so that one item lines up
 * with a chosen edge (start, end, top or bottom) instead of the center. The wrapping snap helpers
 * pass findSnapView and calculateDistanceToFinalSnap calls through to it. findSnapView picks the
 * first or last visible item by how much of it shows, and records in `snapped` whether it found
 * one. The scroll listener added by attachToRecyclerView reads that flag when scrolling goes idle
 * and reports the completely visible position. attachToRecyclerView also reads the right-to-left
 * flag, so it must run before snapping; the orientation helpers are built on first use and then
 * reused.
 */
package com.ixvavel.sixninexiu.view.gravity;

import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

class GravityHelper {

    /**
     * One of the four Gravity constants accepted by the constructor. It picks both the axis (TOP
     * and BOTTOM vertical, START and END horizontal) and the edge to align to.
     */
    private int gravity;
    /**
     * Set by every findSnapView call to whether a target was found. Cleared when scrolling starts
     * settling and after an idle report; the idle report fires only while it is true.
     */
    private boolean snapped;
    private GravitySnapHelper.OnSnapPositionChangeListener snapListener;
    /**
     * When the far edge of the list is reached, true keeps the edge view as the snap target; false
     * makes the finders return null.
     */
    private boolean allowAdjacent;

    /**
     * Created from the first layout manager passed in and reused after that, even if a later call
     * passes a different manager.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Written only in attachToRecyclerView, for START or END gravity on API 17 and above; in every
     * other case it stays false.
     */
    private boolean rtl;

    public GravityHelper(int gravity) {
        this(gravity, false, null);
    }

    public GravityHelper(int gravity, GravitySnapHelper.OnSnapPositionChangeListener snapListener) {
        this(gravity, false, snapListener);
    }

    /**
     * The gravity must equal one constant exactly, so a combined value such as START | TOP fails
     * the check and throws IllegalArgumentException.
     */
    public GravityHelper(int gravity, boolean allowAdjacent, GravitySnapHelper.OnSnapPositionChangeListener snapListener) {
        if (gravity != Gravity.START
                && gravity != Gravity.END
                && gravity != Gravity.BOTTOM
                && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.allowAdjacent = allowAdjacent;
        this.gravity = gravity;
        this.snapListener = snapListener;
    }

    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        if (recyclerView != null) {
            // SnapHelper.attachToRecyclerView throws if the list already has a fling listener, and
            // the wrappers call it after this method. Clearing the listener here lets a list that
            // already carries another fling listener be attached.
            recyclerView.setOnFlingListener(null);

            //if gravity is START or END check if this is a righ-to-left layout
            if ((gravity == Gravity.START || gravity == Gravity.END) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Direction comes from the resource configuration, not from the RecyclerView's own
                // resolved layout direction.
                rtl = recyclerView.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            }

            if (snapListener != null) {
                // Without a snap listener nothing is reported, so the scroll listener is added
                // only when one exists.
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Reports the snapped position once per snap: findSnapView sets `snapped`, and the idle state
     * reads and clears it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A new settle phase cancels any earlier unreported snap.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                snapped = false;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapped && snapListener != null) {
                // Can be NO_POSITION when no item is fully visible; then nothing is reported, but
                // the flag is still cleared below.
                int pos = findCompletelyVisiblePosition(recyclerView);
                if (pos != RecyclerView.NO_POSITION) {
                    snapListener.onSnapPositionChanged(pos);
                }
                snapped = false;
            }
        }
    };

    /**
     * Distance between the view's start edge and the start of the container; in a
     * right-to-left layout the end distance is used unless forceTop is set.
     */
    private int distanceToStart(View targetView, OrientationHelper helper, boolean forceTop) {
        // In RTL the two distance methods swap. They pass true to each other so the call stops
        // after one hop instead of recursing.
        if (rtl && !forceTop) {
            return distanceToEnd(targetView, helper, true);
        } else {
            // Example: decorated start 40 and start padding 16 give 24, a forward scroll. A view
            // partly off the start gives a negative value.
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    /**
     * Mirror of distanceToStart. Example: decorated end 1000 and end-after-padding 1064 give -64,
     * a scroll back toward the end edge.
     */
    private int distanceToEnd(View targetView, OrientationHelper helper, boolean forceBottom) {
        if (rtl && !forceBottom) {
            return distanceToStart(targetView, helper, true);
        } else {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
    }

    /**
     * Returns the first visible view when more than half of it is shown, else the following one.
     * Once the end of the list is reached, the first visible view is returned only if
     * allowAdjacent is set, otherwise null.
     */
    @Nullable private View findStartView(RecyclerView.LayoutManager manager, OrientationHelper helper) {

        if (manager instanceof LinearLayoutManager) {

            LinearLayoutManager llManager = (LinearLayoutManager) manager;
            // Counts partly visible items, so this may be a view that is mostly scrolled off.
            int firstVisibleItemPosition = llManager.findFirstVisibleItemPosition();

            int increment = 1;
            // For a GridLayoutManager the step is the span count; the -1 + 1 leaves it
            // unchanged.
            if (manager instanceof GridLayoutManager) {
                increment = ((GridLayoutManager) manager).getSpanCount() - 1 + 1;
            }

            // Checked after the step is set; NO_POSITION means no child is laid out, so there is
            // nothing to snap to.
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return null;
            }

            View firstVisibleView = manager.findViewByPosition(firstVisibleItemPosition);

            // Example: a numerator of 120 over a measured 200 gives 0.6, which is above 0.5, so the
            // first visible view is kept.
            float visibleWidthPercent;
            if (rtl) {
                // In RTL the item's visible part runs from its start to the right edge, so it is
                // measured from the total space instead.
                visibleWidthPercent = (helper.getTotalSpace() - helper.getDecoratedStart(firstVisibleView)) / (float) helper.getDecoratedMeasurement(firstVisibleView);
            } else {
                visibleWidthPercent = helper.getDecoratedEnd(firstVisibleView) / (float) helper.getDecoratedMeasurement(firstVisibleView);
            }

            // True only when the adapter's last item is fully on screen.
            boolean endOfList = llManager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;

            // if less than half visible, then return the next item
            if (visibleWidthPercent > 0.5f && !endOfList) {
                return firstVisibleView;
            } else if (allowAdjacent && endOfList) {
                return firstVisibleView;
            } else if (endOfList) {
                return null;
            } else {
                // Example: first view 40% visible and not at the end; in a grid with 3 spans this
                // returns the view at the first position + 3, the next row's first cell.
                // findViewByPosition returns null if that view is not laid out.
                return manager.findViewByPosition(firstVisibleItemPosition + increment);
            }
        }

        return null;
    }


    /**
     * Returns the last visible view when more than half of it is shown, else the preceding one.
     * Once the top of the list is reached, the last visible view is returned only if
     * allowAdjacent is set, otherwise null.
     */
    @Nullable private View findEndView(RecyclerView.LayoutManager manager, OrientationHelper helper) {

        if (manager instanceof LinearLayoutManager) {

            LinearLayoutManager llManager = (LinearLayoutManager) manager;

            // May be a partly visible item at the end edge.
            int lastVisibleItemPosition = llManager.findLastVisibleItemPosition();

            int decrement = 1;
            if (manager instanceof GridLayoutManager) {
                decrement = ((GridLayoutManager) manager).getSpanCount() - 1 + 1;
            }

            if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
                return null;
            }

            View lastVisibleView = manager.findViewByPosition(lastVisibleItemPosition);

            float visibleWidthPercent;
            if (rtl) {
                visibleWidthPercent = helper.getDecoratedEnd(lastVisibleView) / (float) helper.getDecoratedMeasurement(lastVisibleView);
            } else {
                // Visible portion measured from the item's start to the far edge. Example: total
                // space 1000 and start 900 on a 200-px item give 0.5, which is not above 0.5, so
                // the earlier view is chosen.
                visibleWidthPercent = (helper.getTotalSpace() - helper.getDecoratedStart(lastVisibleView)) / (float) helper.getDecoratedMeasurement(lastVisibleView);
            }

            // True only when the adapter's first item is fully on screen.
            boolean topOfList = llManager.findFirstCompletelyVisibleItemPosition() == 0;

            // if less than half visible, then return the next item
            if (visibleWidthPercent > 0.5f && !topOfList) {
                return lastVisibleView;
            } else if (allowAdjacent && topOfList) {
                return lastVisibleView;
            } else if (topOfList) {
                return null;
            } else {
                // Steps back one item, or one full row of spans in a grid, from the last visible
                // position; null if that view is not laid out.
                return manager.findViewByPosition(lastVisibleItemPosition - decrement);
            }
        }

        return null;
    }

    /**
     * Returns {x, y}. An axis the manager cannot scroll gets 0. On the horizontal axis any gravity
     * except START measures to the end edge; on the vertical axis any gravity except TOP does.
     */
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Returns null for layout managers that are not LinearLayoutManager and when the finders find
     * nothing.
     */
    @Nullable public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        View snapView = null;

        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                snapView = findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                snapView = findEndView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                snapView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                snapView = findEndView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }

        // Updated on every call, including a null result, so a later call with no target cancels
        // the pending idle report.
        snapped = snapView != null;

        return snapView;
    }

    /**
     * START and TOP use the first fully visible item, END and BOTTOM the last. Returns NO_POSITION
     * for other managers or when no item is fully visible.
     */
    int findCompletelyVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm instanceof LinearLayoutManager) {
            if (gravity == Gravity.START || gravity == Gravity.TOP) {
                return ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                return ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
            }
        }

        return RecyclerView.NO_POSITION;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return horizontalHelper;
    }

    /**
     * Read only inside the finders, so the change applies from the next findSnapView call.
     */
    public void setAllowAdjacent(boolean allowAdjacent) {
        this.allowAdjacent = allowAdjacent;
    }

}
