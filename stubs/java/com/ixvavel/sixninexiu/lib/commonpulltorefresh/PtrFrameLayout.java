// Stands in for CommonPullToRefresh (Chanven, repackaged here), not served by a registry: ultra-ptr's pull-to-refresh layout (served, in.srain.cube) plus load-more at the end of a list or grid content.
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean loadingMore;
    /** A page has arrived (loadMoreComplete): before it the screen's own first load is on its way. */
    private boolean pageShown;
    private boolean autoLoadMore = true;
    private OnLoadMoreListener onLoadMoreListener;
    private View watchedContent;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ultra-ptr's scroll checker moves the header one step per post() until its scroller's time is
     * up; run once per frame, as an animation step, so the clock moves between steps.
     */
    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        return true;
    }

    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(handler == null ? null : new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            watchContent();
        }
    }

    /** With auto load-more off, only a fling that stops at the end asks for the next page. */
    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** The page arrived; hasMore false stops asking until load-more is enabled again. */
    public void loadMoreComplete(boolean hasMore) {
        this.pageShown = true;
        this.loadingMore = false;
        this.hasMore = hasMore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (loadMoreEnable) {
            watchContent();
        }
    }

    /** Asks for the next page once the content can scroll no further down. */
    void onContentScrolled() {
        View content = getContentView();
        if (!loadMoreEnable || !pageShown || !hasMore || loadingMore || isRefreshing() || onLoadMoreListener == null || content == null) {
            return;
        }
        if (!content.canScrollVertically(1)) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    private void watchContent() {
        hasMore = true;
        View content = getContentView();
        if (content == null || content == watchedContent) {
            return;
        }
        watchedContent = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && autoLoadMore) {
                        onContentScrolled();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onContentScrolled();
                    }
                }
            });
        } else if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        onContentScrolled();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (autoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        onContentScrolled();
                    }
                }
            });
        }
    }
}
