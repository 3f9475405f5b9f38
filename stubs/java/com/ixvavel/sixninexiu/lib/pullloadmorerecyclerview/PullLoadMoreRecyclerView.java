// Stands in for PullLoadMoreRecyclerView (WuXiaolong, repackaged here), not served by a registry: a RecyclerView with pull-down refresh and load-more at its end.
package com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullLoadMoreRecyclerView extends LinearLayout {
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private PullLoadMoreListener pullLoadMoreListener;
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean hasMore = true;
    private boolean pushRefreshEnable = true;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.pullLoadMoreListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        this.pushRefreshEnable = enable;
    }

    /** Whether more pages follow; false stops load-more until set again. */
    public void setIsLoadMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /** Starts a refresh as a pull would. */
    public void refresh() {
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        hasMore = true;
        swipeRefreshLayout.setRefreshing(true);
        if (pullLoadMoreListener != null) {
            pullLoadMoreListener.onRefresh();
        }
    }

    void loadMore() {
        if (!pushRefreshEnable || !hasMore || isRefresh || isLoadMore || pullLoadMoreListener == null) {
            return;
        }
        // Load-more only raises the flag and calls the listener; no loading footer appears below
        // the list here, unlike the library, which shows its footer view while a page loads and
        // hides it again on completion.
        isLoadMore = true;
        pullLoadMoreListener.onLoadMore();
    }

    /** The refresh or the page is done: the spinner stops and the next end of list asks again. */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        setRefreshing(false);
    }
}
