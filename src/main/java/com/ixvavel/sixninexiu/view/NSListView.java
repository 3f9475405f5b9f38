package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its LoadListener for the next page when scrolled to its last row. One load runs
 * at a time; after setNoData(true) no more loads are asked for until resetLoadState.
 */
public class NSListView extends ListView implements AbsListView.OnScrollListener {
    private LoadListener listener;
    private boolean loading;
    private boolean noData;

    public interface LoadListener {
        void onLoadMore();
    }

    public NSListView(Context context) {
        this(context, null);
    }

    public NSListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setInterface(LoadListener listener) {
        this.listener = listener;
    }

    public void resetLoadState() {
        loading = false;
        noData = false;
    }

    public void loadComplete() {
        loading = false;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noData
                && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }
    // c6: a load asked for by the caller, not by scrolling; loadComplete ends it
    public void beginLoading() {
        loading = true;
    }
}
