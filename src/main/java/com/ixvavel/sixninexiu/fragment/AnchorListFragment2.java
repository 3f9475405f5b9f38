/*
 * Shows a two-column grid of anchors fetched page by page, with a full-width first row, and opens
 * an anchor's room on tap. A fresh load always starts in markCreated: it shows the loading state
 * and fetches an advertise list. Only in that callback does it request page 0 of the anchors with
 * clear set. Load-more requests the stored page without clearing. The loaded flag and the page
 * counter are shared by these callbacks: loaded is reset before each fresh load and set when any
 * anchor reply arrives. Listeners are attached only in onLazyLoad, so refresh, load-more, retry
 * and item taps do nothing before it runs.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.DiscoveryAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class AnchorListFragment2 extends LazyLoadFragment
        implements BaseRecyclerAdapter.ItemClickListener, OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private StateView stateView;

    private DiscoveryAdapter anchorAdapter;

    /**
     * Index of the next page for load-more. It stays 0 until a cleared load gets code 1, which
     * sets it to 1; after pages 0 and 1 have loaded it holds 2.
     */
    private int page;
    /**
     * False while a fresh load is in flight and true once an anchor reply of any code arrives;
     * onVisible passes it to StateViewHelper to decide whether to reload.
     */
    private boolean loaded;

    /**
     * Latest list from markCreated's advertise request; it is handed to the adapter only when a
     * cleared anchor page arrives with code 1.
     */
    private List<AdvertiseInfo> advertises;

    public static AnchorListFragment2 newInstance() {
        return new AnchorListFragment2();
    }

    @Override
    public void onStateRefresh() {
        // Retry from the state view restarts the whole load, advertises first.
        markCreated();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Each collaborator is null-checked because it is found or created in initViews and
        // initData; one that is null simply gets no listener.
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
        if (anchorAdapter != null) {
            anchorAdapter.setItemClickListener(this);
        }
        if (stateView != null) {
            stateView.setOnRefreshListener(this);
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        markCreated();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads on becoming visible only when StateViewHelper judges the empty state should
        // show, given the current items and whether a reply has arrived.
        if (anchorAdapter != null && StateViewHelper.shouldShowEmpty(stateView, anchorAdapter.getItems(), loaded)) {
            markCreated();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        markCreated();
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, parent, savedInstanceState);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = (StateView) rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_emerging;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        anchorAdapter = new DiscoveryAdapter();
        // Two spans per row. The lookup gives position 0 both spans, so it fills a row alone and
        // every later item takes half; positions 1 and 2 share the second row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(anchorAdapter);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the stored page with clear false, so results are appended; page advances only if
        // the reply has code 1.
        loadAnchors(page, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps inside the throttle window are dropped.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }

        // Position 0 is the full-width first row and maps to no anchor; missing or empty items
        // also stop here.
        if (anchorAdapter == null || anchorAdapter.getItems() == null || anchorAdapter.getItems().size() == 0 || position == 0) {
            return;
        }

        // the first item is the header, so shift the index
        int pos = position - 1;

        if (!RoomEnterHelper.checkActivity(getActivity())) {
            return;
        }
        // The cast needs getItems to return an ArrayList, otherwise a ClassCastException is
        // thrown.
        ArrayList<AnchorInfo> anchors = (ArrayList<AnchorInfo>) anchorAdapter.getItems();
        // With 3 anchors, position 3 gives pos 2 and enters that room, while position 4 gives pos
        // 3 and is ignored.
        if (anchors.size() > pos) {
            CommonUtils.enterAnchorRoom(getActivity(), anchors.get(pos));
        }
        // The event is tracked whenever the earlier checks pass, even when pos was out of range.
        StatisticsUtil.trackEvent("91136");
    }

    private void markCreated() {

        if(anchorAdapter==null){
            return;
        }

        loaded = false;
        StateViewHelper.showLoading(stateView, anchorAdapter.getItems());
        // Anchors are requested only inside this callback, so the advertise list is stored before
        // a cleared load passes it to setAdvertises.
        ApiRequestHelper.getInstance().getAdvertiseList("24", new ApiCallbacks.AdvertiseListCallback() {

            @Override
            public void onResult(List<AdvertiseInfo> list) {
                advertises = list;
                loadAnchors(0, true);
            }
        });
    }

    private void loadAnchors(int page, final boolean clear) {
        ApiRequestHelper.getInstance().getChannelTagList("17", page, new ApiCallbacks.SingleTypeResultCallback() {

            @Override
            public void onResult(SingleTypeResultInfo info, int code) {
                // Set for every code, so onVisible treats any reply as a finished load.
                loaded = true;
                // Only code 1 changes the items. Codes 0, 2 and 3 only finish the refresh and
                // update the state view, and setRefreshFinished gets true only for code 0. Any
                // other code just sets loaded.
                if (code == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, anchorAdapter.getItems(), false);
                } else if (code == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    showState(false, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                } else if (code == 0) {
                    StateViewHelper.setRefreshFinished(refreshLayout, true);
                    showState(false, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                } else if (code == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    showState(true, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                    // A cleared load replaces the advertises and items and sets page to 1 because
                    // page 0 was just loaded; a load-more appends and advances page.
                    if (clear) {
                        AnchorListFragment2.this.page = 1;
                        anchorAdapter.setAdvertises(advertises);
                        anchorAdapter.setItems(info.getData());
                    } else {
                        AnchorListFragment2.this.page++;
                        anchorAdapter.addItems(info.getData());
                    }
                }
            }
        });
    }

    private void showState(boolean visible, String errMsg) {
        // Skips the update when the fragment is not added or the view or adapter is missing, since
        // this runs from a response callback.
        if (!isAdded() || stateView == null || anchorAdapter == null) {
            return;
        }
        StateViewHelper.showContentOrMessage(stateView, anchorAdapter.getItems(), visible, errMsg);
    }

}
