/*
 * Shows a list of activity entries, fetched through ApiRequestHelper, in a RecyclerView with
 * pull-to-refresh and load-more. initViews finds the views, initData creates the list and adapter,
 * onLazyLoad attaches the listeners, and onFirstVisible starts the first load. Retry,
 * pull-to-refresh and a revisit with nothing shown all call loadActivities(0, true), while
 * load-more passes the current page. On a good result the fetched items are added to activities,
 * then reordered by state before the adapter receives them. mode is static and newInstance resets
 * it to 0, so a caller wanting mode 1 must set it after newInstance and before initData runs.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.ActivityInfoAdapter;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.bean.ActivitiesResult;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.StateView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.zr8169.live.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment extends LazyLoadFragment implements View.OnClickListener, BaseRecyclerAdapter.ItemClickListener, OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateView stateView;

    private ActivityInfoAdapter adapter;
    private TextView titleView;

    private List<ActivityInfo> activities;
    private RelativeLayout tabLayout;
    private RippleImageButton backButton;
    /**
     * Static, so every instance shares it; only initData reads it, to decide whether to show the
     * tab bar and title.
     */
    public static int mode = 0;
    /**
     * Passed as the request type on load-more; set to 1 after a reload and incremented after each
     * load-more that returns code 1.
     */
    private int page;
    /**
     * False while a request is in flight and true once its callback arrives; onVisible passes it
     * to StateViewHelper when deciding whether the list counts as empty.
     */
    private boolean loaded;

    public static ActivitiesFragment newInstance() {
        mode = 0;
        return new ActivitiesFragment();
    }

    /**
     * Builds a new list in three passes, so items keep their relative order within each state
     * group; for states [0, 2, 1, 2] the result is [2, 2, 1, 0]. Items whose state is not 2, 1 or
     * 0 are left out of the result.
     */
    private List<ActivityInfo> markCreated() {
        List<ActivityInfo> list = new ArrayList<>();
        for(int i =0;i<activities.size();i++){
            if(activities.get(i).getState()==2){
                list.add(activities.get(i));
            }
        }
        for(int i =0;i<activities.size();i++){
            if(activities.get(i).getState()==1){
                list.add(activities.get(i));
            }
        }
        for(int i =0;i<activities.size();i++){
            if(activities.get(i).getState()==0){
                list.add(activities.get(i));
            }
        }
        return list;

    }

    @Override
    public void onStateRefresh() {
        // Retry from the state view reloads from the first request.
        loadActivities(0,true);
    }

    // about lazy load
    @Override
    public void onLazyLoad() {

        super.onLazyLoad();
        // Each listener is attached only if its target already exists; a target that is still null
        // here is not wired up anywhere else in this class.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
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
        loadActivities(0,true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        {
            // Reloads only if StateViewHelper reports an empty state for the shown items and the
            // loaded flag, so returning to a filled list sends no request.
            if (adapter != null && StateViewHelper.shouldShowEmpty(stateView, adapter.getItems(), loaded))
                loadActivities(0,true);
        }

    }


    @Override
    public void onClick(View v) {
        // The back button is the only click handled; it closes the host activity if there is one.
        if (v.getId() == R.id.left_btn) {
            if (getActivity() != null) {
                getActivity().finish();

            }
            return;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadActivities(0,true);

    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(com.ixvavel.sixninexiu.R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        stateView = rootView.findViewById(com.ixvavel.sixninexiu.R.id.sv_state_view);
        titleView = rootView.findViewById(com.rg.ui.R.id.title);
        tabLayout = rootView.findViewById(com.ixvavel.sixninexiu.R.id.tab_lay);
        backButton = rootView.findViewById(R.id.left_btn);

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Mode 1 shows the tab bar, sets the title and marks the C2C conversation with the fixed
        // peer id as read. Both callbacks are empty, so a failure there has no effect on the
        // screen.
        if (mode == 1) {
            tabLayout.setVisibility(View.VISIBLE);
            titleView.setText("活动中心");
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "300000").setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess() {

                }
            });
        }
        // The adapter is created here, so a loadActivities call made before initData returns at
        // its null check.
        activities = new ArrayList<>();
        adapter = new ActivityInfoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return com.ixvavel.sixninexiu.R.layout.fragment_discovery_activities;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Passes the page counter as the request type, unlike every reload path, which passes 0.
        loadActivities(page,false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps inside the throttle window are dropped before any tracking or navigation.
        if (CommonUtils.isTapThrottled600())
            return;
        StatisticsUtil.trackEvent("91203");
        // position indexes the adapter's items, which are the sorted list from markCreated, not
        // activities.
        AdvertiseActivity.start(getActivity(), false, adapter.getItems().get(position).getLink(), adapter.getItems().get(position).getAct_name());

    }

    /**
     * 查询活动列表
     */
    private void loadActivities(int type, boolean isReload) {
        if (adapter == null)
            return;
        loaded = false;
        // The loading state is shown before the request, and loaded stays false until the callback
        // arrives.
        StateViewHelper.showLoading(stateView, adapter.getItems());
        ApiRequestHelper.getInstance().getActivityList(type, new ApiCallbacks.ActivitiesCallback() {
            @Override
            public void onResult(ActivitiesResult response, int code) {
                loaded = true;
                // Codes 2, 3 and 0 leave the data untouched. Code 0 passes true to
                // setRefreshFinished where 2 and 3 pass false. Any other code only sets loaded and
                // leaves the refresh layout and state view as they are.
                if (code == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                if (code == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                if (code == 0) {
                    StateViewHelper.setRefreshFinished(refreshLayout, true);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                if (code == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), true);
                    if (activities == null) {
                        activities = new ArrayList<>();
                    }
                    // A reload sets page to 1 and replaces the list; a load-more increments page.
                    // For example, after a reload page is 1, the next load-more requests type 1,
                    // and page becomes 2.
                    if (isReload) {
                        page = 1;
                        activities.clear();
                    } else {
                        page++;
                    }
                    activities.addAll(response.getData().getList());
                    // All accumulated items are re-sorted on every load, so entries from a later
                    // page are mixed into the state groups and do not simply follow at the end.
                    adapter.setItems(markCreated());
                    return;
                }
            }
        });
    }


}
