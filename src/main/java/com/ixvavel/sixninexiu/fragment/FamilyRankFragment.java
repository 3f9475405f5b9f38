/*
 * Shows a family ranking list for one show type, with day, week, month and all-time views switched
 * locally from one fetched response. The lazy-load base drives setup: initViews finds the views,
 * initData creates the adapter, onLazyLoad wires pull-to-refresh and the state view's retry, and
 * first visibility triggers the request in markCreated. Each response is cached in rankData, and
 * rankType picks which of its lists the adapter shows, so switching tabs needs no new request.
 * dataLoaded records whether a request has finished, and onVisible uses it to decide whether to
 * fetch again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyRankAdapter3;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.bean.FamilyRank;
import com.ixvavel.sixninexiu.bean.FamilyRankData;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks.FamilyRankCallback;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.List;

public class FamilyRankFragment extends LazyLoadFragment implements OnRefreshListener, StateView.OnStateRefreshListener {

    private static final String SHOW_TYPE_KEY = "show_type";

    private FamilyRankAdapter3 adapter;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private StateView stateView;

    /**
     * False while a request is in flight, and true once any response arrives, whether it succeeded
     * or not.
     */
    private boolean dataLoaded;
    private int showType;
    private int rankType;

    private FamilyRankData rankData;

    /**
     * Fetches the ranking for showType and shows it, doing nothing until initData has created the
     * adapter. Refresh, retry, first visibility and onVisible all go through here.
     */
    private void markCreated() {
        if (this.adapter == null) {
            return;
        }

        this.dataLoaded = false;

        StateViewHelper.showLoading(this.stateView, this.adapter.getItems());

        ApiRequestHelper.getInstance().getFamilyRank(this.showType, new FamilyRankCallback() {
            @Override
            public void onResult(FamilyRank rank, boolean success) {
                dataLoaded = true;

                // Stop the pull-to-refresh animation whatever the outcome.
                refreshLayout.finishRefresh();

                if (!success) {
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }

                if (rank == null || rank.getData() == null) {
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                rankData = rank.getData();
                // Uses the stored rankType, so a tab chosen through setRankType before the data
                // arrived is shown now.
                displayRankType(rankType);
            }
        });
    }

    public static FamilyRankFragment newInstance(int showtype) {
        FamilyRankFragment fragment = new FamilyRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_TYPE_KEY, showtype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_family_rank;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setEnableOverScrollDrag(true);
        this.refreshLayout.setOnRefreshListener(this);

        this.stateView.setOnRefreshListener(this);
    }

    @Override
    public void onStateRefresh() {
        markCreated();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        markCreated();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Refetch on becoming visible only when the helper reports that the empty state should
        // show, for example after an earlier failed load.
        if (this.adapter != null && StateViewHelper.shouldShowEmpty(this.stateView, this.adapter.getItems(), this.dataLoaded)) {
            markCreated();
        }
    }

    /**
     * Stores the type first, because displayRankType returns before storing it while no data or
     * adapter exists yet.
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
        displayRankType(rankType);
    }

    // 0 = day, 1 = week, 2 = month, 3 = all time
    public void displayRankType(int rankType) {
        // Returns early before the data and adapter exist. Any value outside 0 to 3 is stored but
        // leaves the list unchanged.
        if ( null == adapter || null ==rankData){
            return;
        }
        this.rankType = rankType;
        switch (rankType) {
            case 3:
                showRankList(rankData.getAll());
                break;
            case 0:
                showRankList(rankData.getDay());
                break;
            case 2:
                showRankList(rankData.getMonth());
                break;
            case 1:
                showRankList(rankData.getWeek());
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        this.showType = args != null ? args.getInt(SHOW_TYPE_KEY) : 0;
        // Show type 0 starts on the all-time list (3), and any other show type starts on the day
        // list (0).
        this.rankType = this.showType == 0 ? 3 : 0;
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        markCreated();
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        this.stateView = rootView.findViewById(R.id.sv_state_view);
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        this.adapter = new FamilyRankAdapter3();

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.adapter);
    }


    private void showRankList(List<Family> rankList) {
        if (null != rankList && rankList.size() > 0) {
            // Switch to the content state before setting the new items; an empty or null list
            // shows the empty state instead.
            StateViewHelper.showContentOrEmpty(this.stateView, this.adapter.getItems(), true);
            this.adapter.setItems(rankList);
        } else {
            StateViewHelper.showContentOrEmpty(this.stateView, this.adapter.getItems(), false);
        }
    }

}
