/*
 * Shows the family hall as a two-column grid whose first row is a full-width header holding
 * adverts and the current user's family. A full reload (first visible, pull-to-refresh, state-view
 * retry, or returning to an empty screen) first fetches the advert list. Its callback then
 * requests family page 0 and resets the header and items. Load-more requests the page held in
 * pageIndex and appends. Listeners are wired in onLazyLoad, and the views and adapter come from
 * initViews and initData.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.FamilyHallAdapter2;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallData;
import com.ixvavel.sixninexiu.bean.FamilyHallResultInfo;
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

public class FamilyHallFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener, OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private StateView stateView;

    private FamilyHallAdapter2 adapter;

    /**
     * Adverts from the latest full reload. They are stored before page 0 is requested and go into
     * the header when that page succeeds.
     */
    private List<AdvertiseInfo> advertiseList;
    /**
     * Next family page to request. A successful refresh sets it to 1, and each successful
     * load-more adds one.
     */
    private int pageIndex;
    //当前用户是否已有家族
    private boolean myFamily;
    /**
     * False while a full reload is in progress, and true once any family-list callback has
     * returned, whatever its code.
     */
    private boolean dataLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_family;
    }

    public static FamilyHallFragment newInstance() {
        return new FamilyHallFragment();
    }


    @Override
    public void onStateRefresh() {
        // The retry action on the state view runs the same full reload as pull-to-refresh.
        markCreated();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
        if (adapter != null) {
            adapter.setItemClickListener(this);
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
        // Reloads on becoming visible only when StateViewHelper reports the empty state for the
        // current items and load status.
        if (adapter != null && StateViewHelper.shouldShowEmpty(stateView, adapter.getItems(), dataLoaded)) {
            markCreated();
        }
    }

    /**
     * Starts a full reload. The advert request runs first, and its callback chains into
     * loadFamilies(0, true), so the family list always follows the adverts.
     */
    private void markCreated() {
        if (adapter == null) {
            return;
        }
        dataLoaded = false;
        StateViewHelper.showLoading(stateView, adapter.getItems());
        ApiRequestHelper.getInstance().getAdvertiseList("25", new ApiCallbacks.AdvertiseListCallback() {
            @Override
            public void onResult(List<AdvertiseInfo> advertiseInfos) {
                advertiseList = advertiseInfos;
                loadFamilies(0, true);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        markCreated();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loadFamilies(pageIndex, false);
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recycler_view) ;
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = (StateView) rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new FamilyHallAdapter2();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Position 0 is the header row and takes both columns; every other position takes one,
        // giving two families per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {//设置组头占两列
            @Override
            public int getSpanSize(int position) {
                if(position == 0){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps that come too soon after the previous one are ignored.
        if(CommonUtils.isTapThrottled600()) return;
        if(adapter != null){
            // Position 0 is the header, so it opens nothing. Family items are offset by one, so
            // grid position 3 opens adapter item 2.
            if(position == 0) return;
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            // SubPageActivity receives the fragment class to show plus a bundle holding the family
            // and whether the user already has one.
            intent.putExtra("CLASSFRAMENT", FamilyDetailFragment.class);
            final Bundle bundle = new Bundle();
            bundle.putBoolean("myFamily",myFamily);
            bundle.putSerializable("familyHallInfo", (Serializable) adapter.getItems().get(position-1));
            intent.putExtra("bundle",bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * The pageIndex parameter hides the field, so the field is updated through
     * FamilyHallFragment.this.
     */
    private void loadFamilies(int pageIndex, final boolean refresh) {
        ApiRequestHelper.getInstance().getFamilyList(pageIndex, new ApiCallbacks.FamilyHallCallback() {
            @Override
            public void onResult(FamilyHallResultInfo response, int code) {
                dataLoaded = true;
                // Codes 2 and 3 are handled the same way. Code 0 differs from them only in passing
                // true to setRefreshFinished. Only code 1 reads the response, and any other code
                // only sets dataLoaded.
                if (code == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (code == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (code == 0) {
                    StateViewHelper.setRefreshFinished(refreshLayout, true);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (code == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), true);
                    FamilyHallData info = response.getData();
                    // The user counts as having a family only when the user family is present and
                    // its fid is non-empty.
                    if(info.getUserFamily() != null && !TextUtils.isEmpty(info.getUserFamily().getFid())){
                        myFamily =true;
                    }else {
                        myFamily =false;
                    }
                    // A refresh replaces the header and items and sets the next page to 1.
                    // Load-more appends and advances the page, so pages are requested 0, then 1,
                    // then 2.
                    if (refresh) {
                        FamilyHallFragment.this.pageIndex = 1;
                        adapter.setHeaderData(advertiseList,info.getUserFamily(),myFamily);
                        adapter.setItems(info.getFamilyList());
                    }else {
                        FamilyHallFragment.this.pageIndex++;
                        adapter.addItems(info.getFamilyList());
                    }
                }
            }
        });
    }


}
