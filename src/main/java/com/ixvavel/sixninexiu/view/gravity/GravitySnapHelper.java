package com.ixvavel.sixninexiu.view.gravity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearSnapHelper that aligns items to a chosen edge instead of the center; selection and
 * distances come from GravityHelper.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private GravityHelper helper;

    /**
     * Initialize an instance of {@link GravitySnapHelper} without a listener.
     *
     * @param gravity to snap to, must be one of {@code Gravity.START} for left,
     * {@code Gravity.END} for right, {@code Gravity.TOP} for up or {@code Gravity.BOTTOM}
     * for down.
     */
    public GravitySnapHelper(int gravity) {
        this(gravity, false, null);
    }

    /**
     * Initialize an instance of {@link GravitySnapHelper}
     *
     * @param gravity to snap to, must be one of {@code Gravity.START} for left,
     * {@code Gravity.END} for right, {@code Gravity.TOP} for up or {@code Gravity.BOTTOM}
     * for down.
     * @param allowAdjacent whether the edge item stays the snap target once the list edge is reached.
     */
    public GravitySnapHelper(int gravity, boolean allowAdjacent) {
        this(gravity, allowAdjacent, null);
    }

    /**
     * Initialize an instance of {@link GravitySnapHelper}
     *
     * @param gravity to snap to, must be one of {@code Gravity.START} for left,
     * {@code Gravity.END} for right, {@code Gravity.TOP} for top, or {@code Gravity.BOTTOM}
     * for down.
     * @param allowAdjacent whether the edge item stays the snap target once the list edge is reached.
     * @param snapListener is a callback which will notify subscribers of snap positions.
     */
    public GravitySnapHelper(int gravity, boolean allowAdjacent, OnSnapPositionChangeListener snapListener) {
        helper = new GravityHelper(gravity, allowAdjacent, snapListener);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return helper.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Clears any existing fling listener so super does not throw. Unlike the pager variant, no
        // layout manager type is checked; other managers simply get no snap view.
        helper.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Also null once the list edge is reached while allowAdjacent is off.
        return helper.findSnapView(layoutManager);
    }

    /**
     * Set whether the edge item stays the snap target once the list edge is reached.
     * @param allowAdjacent
     */
    public void setAllowAdjacent(boolean allowAdjacent) {
        // Applies from the next snap-target lookup; no snap is triggered here.
        helper.setAllowAdjacent(allowAdjacent);
    }

    /**
     * Callback interface for notify subscribers on the changed position
     */
    public interface OnSnapPositionChangeListener {

        /**
         * Called when the position is changed after a snap happened
         *
         * @param position of the current visible position in the {@link RecyclerView}
         */
        void onSnapPositionChanged(int position);
    }

}
