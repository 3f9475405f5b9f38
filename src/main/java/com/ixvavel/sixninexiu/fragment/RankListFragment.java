/*
 * Shows one ranking, chosen by the showType argument, as a RecyclerView list inside a refresh
 * layout with load-more turned off. loadRank maps showType to an endpoint and requestRank fetches
 * it. A good response is cached in rankData, and setRankType picks the day, week, month or total
 * list from that cache, so switching the rank type needs no new request. The first time the
 * fragment becomes visible it loads; later it reloads on becoming visible when the state helper
 * reports an empty state after a finished request. Pull-down and the state view's retry both call
 * loadRank.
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
import com.ixvavel.sixninexiu.adapter.AnchorRankingAdapter;
import com.ixvavel.sixninexiu.bean.AnchorBean;
import com.ixvavel.sixninexiu.bean.RankingAnchorBean;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends LazyLoadFragment implements OnRefreshListener, StateView.OnStateRefreshListener {

    private static final String SHOW_TYPE_KEY = "show_type";
    private RecyclerView recyclerView;

    private int showType;
    private int rankType;
    private SmartRefreshLayout refreshLayout;
    private StateView stateView;

    private AnchorRankingAdapter adapter;
    /**
     * False while a request is in flight and true once any response arrives; it is passed to the
     * state helper in onVisible.
     */
    private boolean dataLoaded;
    /**
     * Holds all four period lists from the last successful response.
     */
    private RankingAnchorBean.DataBean rankData;

    private void loadRank() {
        // Values 0, 1 and 2 each have their own endpoint; any other value, including 3, uses the
        // last one.
        if (showType == 0) {
            requestRank("https://api.liveshow.example/rank/getartistrank");
        } else if (showType == 1) {
            requestRank("https://api.liveshow.example/rank/getrichrank");    //富豪榜
        } else if (showType == 2) {
            requestRank("https://api.liveshow.example/rank/getPkRank");
        } else {
            requestRank("https://api.liveshow.example/rank/getCharmRank");   //人气榜
        }
    }

    public static RankListFragment newInstance(int showType) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE_KEY, showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStateRefresh() {
        loadRank();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(this);
        stateView.setOnRefreshListener(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadRank();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (adapter != null && StateViewHelper.shouldShowEmpty(stateView, adapter.getItems(), dataLoaded)) {
            loadRank();
        }
    }

    public void setRankType(int type) {
        // Before the first successful response this returns without storing type, so that response
        // then shows the initial rankType.
        if (adapter == null || rankData == null) return;
        this.rankType = type;
        switch (type) {
            case 0:
                //日榜
                showRankList(rankData.getDayRank());
                break;
            case 1:
                //周榜
                showRankList(rankData.getWeekRank());
                break;
            case 2:
                //月榜
                showRankList(rankData.getMonthRank());
                break;
            case 3:
                //总榜
                showRankList(rankData.getSuperRank());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        showType = null != bundle ? bundle.getInt(SHOW_TYPE_KEY) : 0;
        // Only showType 3 starts on rank type 2; every other showType starts on 0.
        rankType = showType ==3?2:0; //0日榜 1周榜 2月榜 3总榜
    }

    private void requestRank(String url) {
        // requestRank works only after initData has created the adapter.
        if (adapter == null) return;
        dataLoaded = false;
        StateViewHelper.showLoading(stateView, adapter.getItems());
        ApiRequestHelper.getInstance().getRankingList(url, new ApiCallbacks.RankingAnchorCallback() {
            @Override
            public void onResult(RankingAnchorBean rankingAnchorBean, boolean result) {
                dataLoaded = true;
                refreshLayout.finishRefresh();
                // A failed call, or a response without data, leaves rankData and the list as they
                // were and only updates the state view.
                if (!result) {
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                if (rankingAnchorBean == null || rankingAnchorBean.getData() == null) {
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                rankData = rankingAnchorBean.getData();
                // Applies the current rank type to the new data, so a refresh keeps the period the
                // user picked.
                setRankType(rankType);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_ranking;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadRank();
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new AnchorRankingAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void showRankList(List<AnchorBean> rankList) {
        // An empty or missing list for the chosen period shows the empty state and keeps the old
        // rows.
        if (rankList == null || rankList.size() <= 0 ) {
            StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
            return;
        }
        StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), true);
        // The full list goes to setAnchors, and only the entries from index 3 onward go to
        // setItems. Example: 5 entries give setItems the ones at 3 and 4; with 3 or fewer entries,
        // setItems gets an empty list.
        List<AnchorBean> list = new ArrayList<>();
        if (rankList.size() > 3) {
            for (int i = 0; i < rankList.size(); i++) {
                if (i > 2) {
                    list.add(rankList.get(i));
                }
            }
        }
        adapter.setAnchors(rankList, showType);
        adapter.setItems(list);
    }
}
