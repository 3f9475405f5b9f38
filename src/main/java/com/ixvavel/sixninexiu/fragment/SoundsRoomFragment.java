/*
 * Shows the ranking list for the room given by the rid argument and counts down the first entry's
 * remaining time once per second. For "666" and "999", the list header gets a matching logo and
 * text. newInstance stores rid, and onCreate reads it into roomType before initViews builds the
 * header. loadRankList fetches the list through ApiRequestHelper, refills the shared rankList,
 * sets a new adapter and restarts the countdown. It runs on first visibility, on pull-to-refresh,
 * on state-view retry, on the list broadcast, and when the fragment becomes visible while
 * StateViewHelper says the empty view should show.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SoundsRoomRankAdapter;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间排行列表
 */
public class SoundsRoomFragment extends LazyLoadFragment implements OnRefreshLoadMoreListener,StateView.OnStateRefreshListener {

    private static final String ARG_RID = "rid";
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private SoundsRoomRankAdapter adapter;
    private List<SoundsRoomRankInfo.DataBean> rankList;
    private StateView stateView;
    /**
     * False while a request is pending and true once any result arrives; onVisible passes it to
     * shouldShowEmpty.
     */
    private boolean loaded;

    private String roomType;
    /**
     * Set to 2 on a refresh and increased by 1 on each non-refresh success.
     */
    private int page;


    public SoundsRoomFragment() {
    }

    /**
     * @param rid 房间号，666 或 999
     * @return A new instance of fragment
     */
    public static SoundsRoomFragment newInstance(String rid) {
        SoundsRoomFragment fragment = new SoundsRoomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mblive_anchor;
    }

    @Override
    public void onStateRefresh() {
        loadRankList(1, true);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Load-more is switched off, so the refresh layout only triggers full refreshes.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        stateView.setOnRefreshListener(this);

    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadRankList(1, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads on becoming visible only when the helper reports the empty case, for example
        // when an earlier load left no entries.
        if (StateViewHelper.shouldShowEmpty(stateView, rankList, loaded)) {
            loadRankList(1, true);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments, roomType falls back to "0", which matches neither header variant.
        roomType = arg != null ? arg.getString(ARG_RID) : "0";

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so the countdown stops once the views are gone.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        listView = rootView.findViewById(R.id.list_view);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = rootView.findViewById(R.id.sv_state_view);

        // The header is inflated without a parent and added to the list before any adapter is set.
        View headerView = inflater.inflate(R.layout.mblive_sounds_room_list_header,null);
        ImageView logoView = headerView.findViewById(R.id.sounds_room_logo);
        TextView contentView = headerView.findViewById(R.id.sounds_room_content);
        if("666".equals(roomType)){
            logoView.setImageResource(R.drawable.mb_live_sounds_room_logo);
            contentView.setText(R.string.sounds_room_title);
        }else if("999".equals(roomType)){
            logoView.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
            contentView.setText(R.string.xuanwu_room_title);
        }
        listView.addHeaderView(headerView);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        // Only the "action_sounds_room_list" action triggers a reload of the first page.
        if (action.equals("action_sounds_room_list")) {
            loadRankList(1, true);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_sounds_room_list");
    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is one countdown tick. Example: outtime 5 becomes 4, the list is redrawn
            // and the next tick is posted for one second later. At 0 no further tick is posted,
            // and an empty list also ends the countdown.
            if (msg.what == 1) {
                if(rankList.isEmpty()){
                    return;
                }
                if(adapter != null){
                    long outTime = rankList.get(0).getOuttime();
                    if(outTime > 0) {
                        // The decremented value is cast back to int before it is stored.
                        rankList.get(0).setOuttime((int) (outTime - 1));
                        adapter.notifyDataSetChanged();
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };




    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadRankList(1, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRankList(page, false);
    }

    private void loadRankList(final int pageNumber, final boolean refresh) {

        if (listView == null) {
            return;
        }
        // Marks the load as pending, so onVisible does not treat the list as finished loading.
        loaded = false;
        StateViewHelper.showLoading(stateView, rankList);
        ApiRequestHelper.getInstance().getAnchorMicList(roomType, new ApiCallbacks.MicListCallback() {
            @Override
            public void onResult(SoundsRoomRankInfo rankInfo, int state) {
                loaded = true;
                // States 2 and 3 end the refresh and show content or the empty view from the list
                // already held. State 0 differs only in passing true to setRefreshFinished.
                if (state == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, rankList, false);
                } else if (state == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, rankList, false);
                } else if (state == 0) {
                    StateViewHelper.setRefreshFinished(refreshLayout, true);
                    StateViewHelper.showContentOrEmpty(stateView, rankList, false);
                } else if (state == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, rankList, true);

                    List<SoundsRoomRankInfo.DataBean> beanList = rankInfo.getData();
                    // A refresh creates rankList on first use and empties it after that, so the
                    // countdown handler always reads the same list object.
                    if (refresh) {
                        page = 2;
                        if (rankList == null) {
                            rankList = new ArrayList<>();
                        } else {
                            rankList.clear();
                        }
                    } else {
                        page += 1;
                    }
                    // Null data adds nothing, so after a refresh the list stays empty.
                    if (beanList != null) {
                        rankList.addAll(beanList);
                    }

                    // A new adapter is built and set on every successful result, rather than
                    // updating the old one.
                    adapter = new SoundsRoomRankAdapter(getActivity(), rankList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // keep a single countdown running across reloads
                    countdownHandler.removeMessages(1);
                    // The first tick fires one second after the data arrives.
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

}
