/*
 * Shows one user's short videos in a two-column paged grid with pull-to-refresh, load-more and a
 * state view for empty or failed results. The user id comes from the arguments set by newInstance;
 * listeners are wired in onLazyLoad and the first page is requested in onFirstVisible. Refresh,
 * load-more, the state view retry and the upload/delete broadcasts all lead into loadVideos, whose
 * callback updates currentPage, the adapter and the state and scroll views. A Handler delays
 * reloads started by broadcasts and is cleared when the view is destroyed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.VideoInfoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoRecommendBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.io.Serializable;
import java.util.List;

/**
 * 个人空间微视频
 */
public class PersonalVideoFragment extends LazyLoadFragment
        implements BaseRecyclerAdapter.ItemClickListener, OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    private static final String UID_ARG = "uid";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private StateView stateView;
    private NestedScrollView scrollView;

    /**
     * Owner of the listed videos; 0 when no arguments were supplied.
     */
    private long userId;
    private VideoInfoAdapter adapter;
    /**
     * True when the current user owns this page; it only selects the wording of the no-works
     * message.
     */
    private boolean isSelf;
    /**
     * Next page index for load-more: set to 1 after a refresh, and incremented only when a
     * load-more result is appended.
     */
    private int currentPage;
    private Handler handler = new Handler();
    private boolean loaded;

    @Override
    public void onStateRefresh() {
        loadVideos(0, true);
    }

    public static PersonalVideoFragment newInstance(long userId) {
        PersonalVideoFragment fragment = new PersonalVideoFragment();
        Bundle args = new Bundle();
        args.putLong(UID_ARG, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = rootView.findViewById(R.id.sv_state_view);
        scrollView = rootView.findViewById(R.id.scroll_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // newInstance(42) stores 42 under UID_ARG, so userId becomes 42 here; without arguments it
        // is 0.
        userId = getArguments() == null ? 0 : getArguments().getLong(UID_ARG);
        adapter = new VideoInfoAdapter();
        // Depends on recyclerView having been looked up in initViews before this runs.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);

        UserBase currentUser = NineShowApplication.currentUser;
        // A null current user makes isSelf false.
        if (currentUser != null && currentUser.getUid() == userId) {
            isSelf = true;
        } else {
            isSelf = false;
        }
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
        // Page 0 with refresh set replaces any existing items.
        loadVideos(0, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Dropping pending callbacks and nulling the handler keeps a delayed loadVideos from
            // running after the views are gone; onReceive checks for null for the same reason.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onReceive(String action, int code, Bundle resultData) {
        super.onReceive(action, code, resultData);
        // 微视频刷新
        if (TextUtils.equals(action, "vd_up_ok") || TextUtils.equals(action, "vd_delete_ok")) {
            // 延迟刷新
            if (handler == null) {
                return;
            }
            // The reload from page 0 is deferred by 1000 ms instead of running inside the
            // broadcast callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVideos(0, true);
                }
            }, 1000);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // These two actions are the only ones onReceive reacts to.
        filter.addAction("vd_up_ok");
        filter.addAction("vd_delete_ok");
    }

    @Override
    public boolean registerReceiver() {
        // Opts this fragment into broadcast reception so the upload and delete actions reach
        // onReceive.
        return true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadVideos(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses currentPage: after a refresh sets it to 1, this requests page 1, and a successful
        // append moves it to 2.
        loadVideos(currentPage, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Repeated taps that come too quickly are ignored.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        Intent intent = new Intent();
        // The clicked position is passed as a string id together with the adapter's full item
        // list, so the player receives every loaded video; the list is cast to Serializable to fit
        // in the extra.
        intent.putExtra("id", String.valueOf(position));
        intent.putExtra("from", 4);
        intent.putExtra("live_show_data", (Serializable) adapter.getItems());
        intent.setClass(getActivity(), VideoShowActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_video;
    }

    private void loadVideos(int page, final boolean refresh) {
        // Ignores calls that arrive before initData has created the adapter, such as an early
        // state-view retry or broadcast.
        if (adapter == null) {
            return;
        }

        // The state and scroll views are updated from the current items before the request goes
        // out.
        StateViewHelper.showNoDataState(stateView, adapter.getItems());
        StateViewHelper.setScrollViewVisibility(scrollView, adapter.getItems(), false);

        ApiRequestHelper.getInstance().getUserShortVideos(userId, page, new ApiCallbacks.MicroVideoRecommendCallback() {
            @Override
            public void onResult(MicroVideoRecommendBean result, int errorType) {
                // Set on every result, whatever the errorType.
                loaded = true;
                // errorType 2 leaves the items untouched and switches the state view to its empty
                // state.
                if (errorType == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showEmptyState(stateView, (List) adapter.getItems());
                    StateViewHelper.setScrollViewVisibility(scrollView, adapter.getItems(), false);
                    return;
                }
                // errorType 3 keeps the current items and shows the video icon with the no-works
                // message, worded for the owner or for a visitor.
                if (errorType == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrMessage(stateView, (List) adapter.getItems(), false,
                            R.drawable.icon_personal_video, isSelf ? "你还没有发布过作品哦~" : "Ta还没有发布过作品哦~");
                    StateViewHelper.setScrollViewVisibility(scrollView, adapter.getItems(), false);
                } else if (errorType == 0) {
                    // With errorType 0, a refresh replaces the items with result.getData() and
                    // resets currentPage to 1; a load-more adds nothing and calls
                    // setRefreshFinished with true instead of false.
                    if (refresh) {
                        currentPage = 1;
                        adapter.setItems(result.getData());
                        StateViewHelper.setRefreshFinished(refreshLayout, false);
                    } else {
                        StateViewHelper.setRefreshFinished(refreshLayout, true);
                    }
                    StateViewHelper.showContentOrMessage(stateView, (List) adapter.getItems(), false,
                            R.drawable.icon_personal_video, isSelf ? "你还没有发布过作品哦~" : "Ta还没有发布过作品哦~");
                    StateViewHelper.setScrollViewVisibility(scrollView, adapter.getItems(), false);
                } else if (errorType == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, (List) adapter.getItems(), true);
                    StateViewHelper.setScrollViewVisibility(scrollView, adapter.getItems(), true);
                    // errorType 1 is the only branch that appends: a refresh replaces the list and
                    // sets currentPage to 1, while a load-more adds the data and advances
                    // currentPage by one.
                    if (refresh) {
                        currentPage = 1;
                        adapter.setItems(result.getData());
                    } else {
                        currentPage += 1;
                        adapter.addItems(result.getData());
                    }
                }
            }
        });

    }

}
