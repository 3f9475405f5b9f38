/*
 * Shows a paged grid of recommended short videos fetched through ApiRequestHelper, inside a lazily
 * loaded fragment. initViews finds the views, initData creates the adapter, onLazyLoad attaches
 * the listeners, and the first load runs in onFirstVisible. Pull-to-refresh, the state view's
 * retry and an empty state on becoming visible all reload page 0 and replace the items, while
 * load-more requests the next page and appends it. The page counter only advances on a status 1
 * result, so a failed load-more asks for the same page again. Tapping an item opens
 * VideoShowActivity with the whole list.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.VideoInfoAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoRecommendBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.io.Serializable;

/**
 * Desc : 发现，小视频
 */
public class ShortVideoFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener, OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private VideoInfoAdapter adapter;
    private StateView stateView;
    /**
     * Set to false while a request is in flight and true once its callback has run. onVisible
     * passes it to StateViewHelper.shouldShowEmpty.
     */
    private boolean isLoaded;
    /**
     * Next page for load-more. It is set to 1 after a refresh and incremented after each appended
     * page, so with page 0 loaded first, load-more asks for 1, then 2, then 3.
     */
    private int page;
    public static ShortVideoFragment markCreated() {
        return new ShortVideoFragment();
    }

    @Override
    public void onStateRefresh() {
        loadData(0, true);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setItemClickListener(this);
        stateView.setOnRefreshListener(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadData(0, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads page 0 when the fragment becomes visible again and StateViewHelper judges that
        // the empty state applies to the current items.
        if (adapter != null && StateViewHelper.shouldShowEmpty(stateView, adapter.getItems(), isLoaded)) {
            loadData(0, true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData(page, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new VideoInfoAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_short_video;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = rootView.findViewById(R.id.sv_state_view);
    }

    /**
     * The tapped position is sent as the string "id", together with from set to 4 and the
     * adapter's full item list cast to Serializable.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", String.valueOf(position));
        intent.putExtra("from", 4);
        intent.putExtra("live_show_data", (Serializable) adapter.getItems());
        intent.setClass(getActivity(), VideoShowActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Returns early until initData has created the adapter. pageIndex is the page sent to the API,
     * and isRefresh decides whether a status 1 result replaces the items or extends them.
     */
    private void loadData(int pageIndex, final boolean isRefresh) {
        if (adapter == null) {
            return;
        }
        isLoaded = false;
        StateViewHelper.showLoading(stateView, adapter.getItems());
        ApiRequestHelper.getInstance().getRecommendVideoList(pageIndex, new ApiCallbacks.MicroVideoRecommendCallback() {
            @Override
            public void onResult(MicroVideoRecommendBean result, int status) {
                isLoaded = true;
                // Statuses 2, 3 and 0 end the refresh and show content or empty without touching
                // the items, and only 0 passes true to setRefreshFinished. Any other status
                // changes nothing but isLoaded.
                if (status == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (status == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (status == 0) {
                    StateViewHelper.setRefreshFinished(refreshLayout, true);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (status == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), true);
                    // For example, after a refresh page is 1, and two load-mores then append pages
                    // 1 and 2 and leave page at 3.
                    if (isRefresh) {
                        page = 1;
                        adapter.setItems(result.getData());
                    } else {
                        page++;
                        adapter.addItems(result.getData());
                    }
                }
            }
        });
    }
}
