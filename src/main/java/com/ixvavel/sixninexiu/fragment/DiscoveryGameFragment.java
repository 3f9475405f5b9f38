/*
 * Shows a grid of games from GameCenterHelper's discovery list below a full-width first row, with
 * advertisements, pull-to-refresh and a state view for loading, empty and content states. Setup is
 * split across the lazy-load hooks. initViews finds the views, initData builds the adapter and a
 * two-column layout, onLazyLoad wires the listeners, and onFirstVisible refreshes user info,
 * fetches anchors and starts the first load. markCreated is the single load path for first
 * visibility, pull refresh, the state view's retry and reopening an empty page. Clicking one of
 * five named games sends the user to a random anchor's room from the fetched list, and other games
 * open through GameCenterHelper.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.DiscoveryGameAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 游戏
 */
public class DiscoveryGameFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener, OnRefreshListener, StateView.OnStateRefreshListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private StateView stateView;

    private DiscoveryGameAdapter adapter;
    /**
     * False while an advertisement request is in flight and true once its callback runs; onVisible
     * passes it to StateViewHelper.shouldShowEmpty.
     */
    private boolean advertiseLoaded;
    /**
     * Starts as an empty list in initData and is replaced only by a non-null callback result, so a
     * failed fetch keeps the previous anchors.
     */
    private List<AnchorInfo> anchorList;

    private void loadAnchorList() {
        ApiRequestHelper.getInstance().getGameAnchorList(new ApiCallbacks.AnchorListCallback() {
            @Override
            public void onResult(List<AnchorInfo> list) {
                if (list == null) {
                    return;
                }
                anchorList = list;
            }
        });
    }

    public static DiscoveryGameFragment newInstance() {
        return new DiscoveryGameFragment();
    }

    @Override
    public void onStateRefresh() {
        // The state view's retry runs the same load as a pull refresh.
        markCreated();
    }

    @Override
    public void onLazyLoad() {
        // Listeners are wired here, after initData has created the adapter; the null checks skip
        // wiring for any view or adapter that wasn't built.
        super.onLazyLoad();
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setOnRefreshListener(this);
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
        ApiRequestHelper.getInstance().refreshUserInfo();
        loadAnchorList();
        markCreated();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // If the page becomes visible again while still showing nothing, the load is retried.
        if (adapter == null) {
            return;
        }
        if (StateViewHelper.shouldShowEmpty(stateView, adapter.getItems(), advertiseLoaded)) {
            markCreated();
        }
    }

    public void markCreated() {
        // Does nothing until initData has created the adapter.
        if (adapter == null) {
            return;
        }
        advertiseLoaded = false;
        StateViewHelper.showLoading(stateView, adapter.getItems());
        // The game list itself isn't requested here; the advertisement callback reads it from
        // GameCenterHelper, so items change only when the ad result returns.
        ApiRequestHelper.getInstance().getAdvertiseList("26", new ApiCallbacks.AdvertiseListCallback() {
            @Override
            public void onResult(List<AdvertiseInfo> list) {
                advertiseLoaded = true;
                // Any pull-to-refresh animation is ended before deciding what to show.
                refreshLayout.finishRefresh();
                List<Version> findVersionListData = GameCenterHelper.getDiscoveryVersionListData();
                // Without a network the toast is shown and the adapter's existing items stay,
                // while the state view is told there is no new content.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                    return;
                }
                // Ads and games are applied together only when the game list is non-empty; an
                // empty list leaves the previous items and ads in place.
                if (findVersionListData != null && findVersionListData.size() > 0) {
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), true);
                    adapter.setAdsList(list);
                    adapter.setItems(findVersionListData);
                } else {
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                }

            }
        });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        markCreated();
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
        anchorList = new ArrayList<>();
        adapter = new DiscoveryGameAdapter();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // Position 0 spans both columns and every other position takes one, so games appear two
        // per row below the first row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps inside the throttle window are ignored.
        if (CommonUtils.isTapThrottled600()){
            return;
        }
        // Adapter positions run one ahead of getItems indices because of the full-width first row;
        // for example, position 3 maps to item 2.
        int pos = position - 1;

        if (adapter == null) {
            return;
        }
        if (adapter.getItems() == null) {
            return;
        }
        if (TextUtils.isEmpty(adapter.getItems().get(pos).getGame_name())) {
            return;
        }

        String gameName = adapter.getItems().get(pos).getGame_name();

        // These five names enter an anchor room through openGame; any other game goes to
        // GameCenterHelper.onClick with GAME_TYPE_FIND.
        if (TextUtils.equals(gameName, "砸金蛋")) {
            openGame(adapter.getItems().get(pos));
        } else if (TextUtils.equals(gameName, "动感足球")) {
            openGame(adapter.getItems().get(pos));
        } else if (TextUtils.equals(gameName, "多彩九点")) {
            openGame(adapter.getItems().get(pos));
        } else if (TextUtils.equals(gameName, "8169秀棋牌")) {
            openGame(adapter.getItems().get(pos));
        } else if (TextUtils.equals(gameName, "大航海")) {
            openGame(adapter.getItems().get(pos));
        } else {
            GameCenterHelper.onClick(getActivity(), adapter.getItems().get(pos), null, GameCenterHelper.GAME_TYPE_FIND, false);
        }
    }

    private void openGame(Version version) {
        if (anchorList != null && anchorList.size() > 0) {
            // The index is Math.random() times (size - 1), truncated; for example, 5 anchors give
            // an index from 0 to 3, and one anchor gives 0.
            int index = (int) (Math.random() * (anchorList.size() - 1));
            if (index >= anchorList.size() || index < 0) {
                index = 0;
            }
            AnchorInfo anchorInfo = anchorList.get(index);
            CommonUtils.enterAnchorRoom(getActivity(), anchorInfo);
        } else {
            // With no anchors the click opens nothing; a toast is shown and the anchor fetch is
            // retried for the next tap.
            ToastUtils.showToast(getActivity(), "当前列表里没有主播，正在尝试重新获取");
            loadAnchorList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_game;
    }
}
