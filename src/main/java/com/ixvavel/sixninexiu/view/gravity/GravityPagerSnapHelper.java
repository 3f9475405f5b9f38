package com.ixvavel.sixninexiu.view.gravity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * PagerSnapHelper that snaps to a chosen gravity edge, with target and distance coming from
 * GravityHelper. Only a plain LinearLayoutManager is accepted.
 */
public class GravityPagerSnapHelper extends PagerSnapHelper {

    private GravityHelper helper;

    /**
     * Initialize an instance of {@link GravityPagerSnapHelper} without a listener.
     *
     * @param gravity to snap to, must be one of {@code Gravity.START} for left, {@code Gravity.END} for
     *                right, {@code Gravity.TOP} for up or {@code Gravity.BOTTOM} for down.
     */
    public GravityPagerSnapHelper(int gravity) {
        this(gravity, false, null);
    }

    /**
     * Initialize an instance of {@link GravityPagerSnapHelper}
     *
     * @param gravity       to snap to, must be one of {@code Gravity.START} for left, {@code Gravity.END} for
     *                      right, {@code Gravity.TOP} for up or {@code Gravity.BOTTOM} for down.
     * @param allowAdjacent whether the edge item stays the snap target once the list edge is reached.
     */
    public GravityPagerSnapHelper(int gravity, boolean allowAdjacent) {
        this(gravity, allowAdjacent, null);
    }

    /**
     * Initialize an instance of {@link GravityPagerSnapHelper}
     *
     * @param gravity       to snap to, must be one of {@code Gravity.START} for left, {@code Gravity.END} for
     *                      right, {@code Gravity.TOP} for up or {@code Gravity.BOTTOM} for down.
     * @param allowAdjacent whether the edge item stays the snap target once the list edge is reached.
     * @param snapListener  is a callback which will notify subscribers of snap positions.
     */
    public GravityPagerSnapHelper(int gravity, boolean allowAdjacent, GravitySnapHelper.OnSnapPositionChangeListener snapListener) {
        helper = new GravityHelper(gravity, allowAdjacent, snapListener);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Always a two-element array; the entry for an axis the manager cannot scroll is 0.
        return helper.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // GridLayoutManager extends LinearLayoutManager, so it needs its own exclusion. A null
        // view skips the check, so detaching still works.
        if (recyclerView != null && (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            // Thrown before anything is attached, so a rejected view keeps its existing fling
            // listener.
            throw new IllegalStateException("GravityPagerSnapHelper needs a RecyclerView with a LinearLayoutManager");
        }
        // Must run before super: it clears any existing fling listener, and without that super
        // would throw.
        helper.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Null at a list edge when allowAdjacent is off, in which case no snap happens.
        return helper.findSnapView(layoutManager);
    }

    /**
     * Set whether the edge item stays the snap target once the list edge is reached.
     *
     * @param allowAdjacent
     */
    public void setAllowAdjacent(boolean allowAdjacent) {
        helper.setAllowAdjacent(allowAdjacent);
    }

}
