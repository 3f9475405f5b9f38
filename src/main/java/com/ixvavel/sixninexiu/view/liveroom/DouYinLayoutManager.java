/*
 * A vertical LinearLayoutManager for a paged list that owns its LiveSnapHelper and reports page
 * events to an OnPageListener. When attached to a window it registers itself for child attach and
 * detach callbacks and attaches the snap helper. When scrolling goes idle it asks the snap helper
 * for the snapped view and reports that view's position. The first child attach reports the
 * opening page once until resetPageSelected is called. Each detach reports whether the last scroll
 * step had dy above 1.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DouYinLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private LiveSnapHelper snapHelper = new LiveSnapHelper();
    private RecyclerView recyclerView;
    private OnPageListener pageListener;
    private boolean verticalScrollEnabled;
    /**
     * -1 until the first onScrollStateChanged call stores a real RecyclerView state.
     */
    private int scrollState = -1;
    /**
     * Latest dy passed to scrollVerticallyBy; detach callbacks read it to tell the scroll
     * direction.
     */
    private int lastDy;

    public DouYinLayoutManager(Context context) {
        super(context);
    }

    public DouYinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    public LiveSnapHelper getSnapHelper() {
        return snapHelper;
    }

    private boolean pageSelected;

    public void resetPageSelected() {
        pageSelected = false;
    }

    @Override
    public boolean canScrollVertically() {
        // Defaults to false, so the list cannot scroll vertically until
        // setVerticalScrollEnabled(true).
        return verticalScrollEnabled;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(this);
        // The snap helper needs the RecyclerView before updateListHeight can measure it, so it is
        // set before attaching.
        snapHelper.setRecyclerView(view);
        snapHelper.attachToRecyclerView(recyclerView);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);
            if (view == null) {
                // With no snap view the method returns here, so the super call below is also
                // skipped for that idle state.
                return;
            }
            int target = getPosition(view);
            if (pageListener != null) {
                // The last flag is true only for the adapter's final item. Example: 5 items and
                // target 4 give true.
                pageListener.onPageSelected(view, target, target == getItemCount() - 1);
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
    public void setPageListener(OnPageListener pageListener) {
        this.pageListener = pageListener;
    }

    // Only the first attached child is reported until resetPageSelected() is called.
    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        if (pageListener != null && !pageSelected) {
            pageListener.onFirstPageAttached(view, getPosition(view));
            pageSelected = true;
            snapHelper.updateListHeight();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Example: a last dy of 12 reports true; 1, 0 or any negative dy reports false.
        if (lastDy > 1 && pageListener != null) {
            pageListener.onPageReleased(view, true,getPosition(view));
        }else if(pageListener != null){
            pageListener.onPageReleased(view, false,getPosition(view));
        }
    }
}
