package com.ixvavel.sixninexiu.view.liveroom;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical-only pager snap helper: the horizontal distance is always 0, and the last item becomes
 * the target once it is visible.
 */
public class LiveSnapHelper extends PagerSnapHelper {
    private OrientationHelper verticalHelper;
    private RecyclerView recyclerView;
    private int listHeight = -1;

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return verticalHelper;
    }


    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToSnap(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Must be called before updateListHeight, which reads this view.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findSnapViewForList(layoutManager, getVerticalHelper(layoutManager));
    }

    public void updateListHeight() {
        // listHeight stays -1 until a child exists.
        if (recyclerView.getChildCount() > 0) {
            listHeight = recyclerView.getMeasuredHeight();
        }
    }


    // No further scroll once the view's start is within 10px of the list bottom.
    private int distanceToSnap(View targetView, OrientationHelper helper) {
        // Example: with listHeight 1920 and a start of 1915 the difference is 5, so 0 is returned. Before
        // updateListHeight runs, listHeight is -1, so any start above -11 gives 0.
        if (listHeight - helper.getDecoratedStart(targetView) < 10) {
            return 0;
        } else {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    private View findSnapViewForList(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = llManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = llManager.findLastVisibleItemPosition();

            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return null;
            }
            // Once the last item is visible it is always the target, ahead of the half-visible
            // rule.
            if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                return layoutManager.findViewByPosition(lastVisibleItemPosition);
            }
            View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // Integer halving: with a measurement of 1001 the threshold is 500, so an end of 500 keeps the
            // first view and 499 moves to the next. An end of 0 also moves on.
            if (helper.getDecoratedEnd(firstVisibleView) >= helper.getDecoratedMeasurement(firstVisibleView) / 2 &&
                    helper.getDecoratedEnd(firstVisibleView) > 0) {
                return firstVisibleView;
            } else {
                int i = firstVisibleItemPosition + 1;
                return layoutManager.findViewByPosition(i);
            }
        }
        // Non-linear managers fall back to PagerSnapHelper's own choice.
        return super.findSnapView(layoutManager);
    }


}
