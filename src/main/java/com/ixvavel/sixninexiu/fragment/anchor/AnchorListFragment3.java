/*
 * Shows a ranking fetched from a rank-info endpoint as a pull-to-refresh list whose header holds
 * the top three entries in large slots. requestRankList sends the request, and its callbacks post
 * results to a Handler, which switches the visible state, fills the header through updateTopThree
 * (which strips those entries from rankList) and hands the rest to the adapter. Every reload goes
 * through onRefresh: a pull, becoming visible, a tap on the no-data view, a successful follow
 * toggle, or a local broadcast whose which_tab extra is 3. The flags isRefreshing and isRetrying
 * are set before a request and cleared when it finishes, and they decide whether the full loading
 * view is shown.
 */
package com.ixvavel.sixninexiu.fragment.anchor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorDayRankAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.RankInfo;
import com.ixvavel.sixninexiu.common.AnchorListUtils;
import com.ixvavel.sixninexiu.common.HomeDataParser;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResultCallback;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FollowRequest;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RankListUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;

/**
 * Implements the refresh, click and per-row follow listeners itself, so every listener
 * registration in setupList and addHeaderView passes this.
 */
public class AnchorListFragment3 extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorDayRankAdapter.OnFollowClickListener {
    private LinearLayout dataLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    /**
     * Entries for the list below the header. After a successful load it holds only rank four
     * onward, because updateTopThree removes the first three. The handler replaces this reference
     * with a copy, so code must read the field each time rather than keep an older list.
     */
    private ArrayList<RankInfo> rankList = new ArrayList<>();
    private AnchorDayRankAdapter adapter;
    /**
     * True while a refresh is in flight. While it is set, requestRankList skips the full loading
     * view, and both callbacks clear it and call finishRefresh.
     */
    private boolean isRefreshing = false;
    /**
     * Entries shown in the three header slots. A slot showing the placeholder has a null entry
     * here, which the follow cases in onClick check.
     */
    private RankInfo rankNum1, rankNum2, rankNum3;
    /**
     * Sent as the request's type parameter and passed to the adapter and to jumpToRankUser.
     * setupList overwrites the initial 1 with 3 before any of them read it.
     */
    private int rankType = 1;
    /**
     * Header slot views, bound in addHeaderView and filled by updateTopThree. num1LayoutHeader
     * holds the container with id ll_num3.
     */
    private LinearLayout num1Layout;
    private CircularImageView num1Avatar;
    private TextView num1Name;
    private TextView num1Charm;
    private LinearLayout num1FollowLayout;
    private TextView num1FollowText;
    private LinearLayout num1PlayingLayout;
    private ImageView num1PlayingIcon;
    private LinearLayout num1LayoutHeader;
    private CircularImageView num3Avatar;
    private TextView num3Name;
    private TextView num3Charm;
    private LinearLayout num3FollowLayout;
    private TextView num3FollowText;
    private LinearLayout num3PlayingLayout;
    private ImageView num3PlayingIcon;
    private LinearLayout num2Layout;
    private CircularImageView num2Avatar;
    private TextView num2Name;
    private TextView num2Charm;
    private LinearLayout num2FollowLayout;
    private TextView num2FollowText;
    private LinearLayout num2PlayingLayout;
    private ImageView num2PlayingIcon;
    /**
     * Set only by a tap on the no-data view. It forces the loading view even though the refresh
     * that follows also sets isRefreshing.
     */
    private boolean isRetrying = false;

    /**
     * View states passed to showState.
     */
    private static final int STATE_LOADING = 0;

    private static final int STATE_CONTENT = 1;

    private static final int STATE_EMPTY = 2;

    /**
     * Handler message codes. MSG_LOAD_SUCCESS carries a copy of the entries in obj, and MSG_EMPTY
     * carries nothing.
     */
    private static final int MSG_LOAD_SUCCESS = 200;

    private static final int MSG_EMPTY = 201;

    /**
     * Wires the list once the views exist. It reads refreshLayout, noDataLayout, noDataText and
     * recyclerView, so initViews must assign them first. The adapter is built before addHeaderView
     * because that method attaches the header only when adapter is non-null. rankType is set
     * before the adapter and the first request read it.
     */
    private void setupList() {
        rankType = 3;
        refreshLayout.setOnRefreshListener(this);
        noDataLayout.setOnClickListener(this);
        noDataText.setText("暂无数据");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AnchorDayRankAdapter(getActivity());
        adapter.setItems(rankList);
        adapter.setRankType(rankType);
        adapter.setOnFollowClickListener(this);
        recyclerView.setAdapter(adapter);
        addHeaderView(recyclerView);
        requestRankList();
        registerFilterReceiver();
    }


    /**
     * Registers on the app-local broadcast bus only, for the two filter actions. onDestroy
     * unregisters the same receiver.
     */
    private void registerFilterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_anchor_filter");
        intentFilter.addAction("receiver_user_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, intentFilter);
    }

    /**
     * Reloads this list when a filter broadcast targets tab 3. Bundle.getInt returns 0 for a
     * missing which_tab key, so a broadcast without that key is ignored, as is any intent with no
     * extras.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int pos = bundle.getInt("which_tab");
                if (3 != pos) {
                    return;
                }
                if (TextUtils.equals("receiver_anchor_filter", action)
                        || TextUtils.equals("receiver_user_filter", action)) {
                    // refreshLayout stays null until onCreateView has run, so an early broadcast
                    // does nothing.
                    if (refreshLayout != null){
                        onRefresh(refreshLayout);
                    }
                }
            }
        }
    };
    /**
     * Plain factory. The fragment takes no arguments.
     */
    public static AnchorListFragment3 newInstance() {
        return new AnchorListFragment3();
    }
    /**
     * Shows the matching loading state and posts the rank request with rankType. The callbacks do
     * not change the list views themselves; they queue messages for handler, which applies them.
     */
    private void requestRankList() {
        // Without a network it shows a toast if the fragment is attached, and the code then
        // carries on to the request below.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            if(isAdded()){
                CommonUtils.showCustomToast(getResources().getString(R.string.net_fail));
            }

        }
        // A retry from the no-data view shows the loading view. Otherwise the loading view appears
        // only when no refresh is running, because a pull refresh already shows its own indicator.
        // isAdded skips the view change when the fragment is detached.
        if (isRetrying){
            if(isAdded()){
                showState(STATE_LOADING);
            }
        }else {
            if (isAdded() && !isRefreshing){
                showState(STATE_LOADING);
            }
        }
        // Example: with rankType 3 the request carries type=3.
        NSRequestParams params = new NSRequestParams();
        params.put("type",rankType);
        HttpClient.getInstance().request("https://api.live.example/v2/friend/getRankInfo", params, new JsonResultCallback<BaseResultInfo>() {
            // Runs for responses the client reports as success. A null parsed response skips all
            // state handling but still clears both flags below.
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, BaseResultInfo response) {
                Logger.logError("AnchorListFragment","rawJsonResponse = "+rawJsonResponse);
                if(response!=null){
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            ArrayList<RankInfo> mList = (ArrayList<RankInfo>) HomeDataParser.parseRanks(rawJsonResponse);

                            // Old entries are dropped only when the parse yields something.
                            // onRefresh has already cleared rankList, so an empty parse after a
                            // refresh leaves it empty and the else branch queues MSG_EMPTY.
                            if (!AnchorListUtils.isEmpty(mList)) {
                                rankList.clear();
                            }
                            rankList.addAll(mList);
                            Logger.logError("AnchorListFragment","mList = "+rankList.size());
                            if (!AnchorListUtils.isEmpty(rankList)) {
                                // A copy is posted so the handler gets its own list, apart from
                                // later clear and addAll calls made on rankList by this callback
                                // or the next request.
                                handler.obtainMessage(MSG_LOAD_SUCCESS, new ArrayList<>(rankList)).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(MSG_EMPTY);
                            }
                        }else {
                            // An empty raw body, and below a code other than 200, also end in the
                            // empty state.
                            handler.sendEmptyMessage(MSG_EMPTY);
                        }

                    }else {
                        handler.sendEmptyMessage(MSG_EMPTY);
                    }
                    // A non-empty server message always shows a toast. It queues MSG_EMPTY only
                    // when no entries were loaded. The messages are handled in queue order.
                    if (!TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.showAppToast(response.getMessage());
                        if (AnchorListUtils.isEmpty(rankList)) {
                            handler.sendEmptyMessage(MSG_EMPTY);
                        }
                    }
                }
                // Both flags are cleared on success and on failure, so the next request makes its
                // own loading-view choice again.
                if (isRefreshing){
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }

                if (isRetrying){
                    isRetrying = false;
                }
            }

            @Override
            public void onFailure(int statusCode, String rawJsonResponse) {
                // Clears the same flags as onSuccess, then shows a fixed failure toast and
                // switches to the empty state, which also empties the list.
                if (isRefreshing){
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }
                if (isRetrying){
                    isRetrying = false;
                }
                ToastUtils.showAppToast("请求失败！请重试");
                handler.sendEmptyMessage(MSG_EMPTY);

            }
        });

    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Every list and view update from a response runs there, in the order
     * the messages were queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // Takes over the posted copy as rankList.
                    rankList = (ArrayList<RankInfo>) msg.obj;
                    showState(STATE_CONTENT);
                    // Must run before setItems. It fills the header and removes the first three
                    // entries, so the adapter receives only rank four onward. Example: entries A
                    // to E put A, B and C in the header and leave D and E for the list.
                    updateTopThree();
                    if (adapter != null){
                        adapter.setItems(rankList);
                    }
                    Logger.logError("AnchorListFragment","handlemList = "+rankList.size());
                    break;
                case MSG_EMPTY:
                    // Clears the list and pushes it to the adapter so no stale rows remain behind
                    // the no-data view.
                    rankList.clear();
                    if (adapter != null){
                        adapter.setItems(rankList);
                    }
                    showState(STATE_EMPTY);
                    break;
            }
        }
    };

    // Fills the header with the first three entries and removes them from the list shown below it.
    private void updateTopThree() {
        // Reached only with a non-empty list, because MSG_LOAD_SUCCESS is posted only then. The
        // size picks how many slots get real entries; any size above three uses just the first
        // three.
        if (rankList.size() > 0) {
            if (rankList.size() == 1) {
                rankNum1 = rankList.get(0);
                num1Name.setText(!TextUtils.isEmpty(rankNum1.getNickname()) ? rankNum1.getNickname() : "");
                // An empty score sets the charm text to INVISIBLE rather than GONE, so it keeps
                // its space in the slot.
                if (!TextUtils.isEmpty(rankNum1.getScore())) {
                    num1Charm.setVisibility(View.VISIBLE);
                    num1Charm.setText("魅力值：" + rankNum1.getScore());
                } else {
                    num1Charm.setVisibility(View.INVISIBLE);
                }
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rankNum1.getHeadimage120(), num1Avatar);
                }

                // Status "1" replaces the follow button with the live row and loads its icon
                // without an animation. Any other status shows the follow button, selected and
                // labelled as followed only when follow is "1".
                if (TextUtils.equals("1", rankNum1.getStatus())) {
                    num1FollowLayout.setVisibility(View.GONE);
                    num1PlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being).apply(options)
                                .into(num1PlayingIcon);
                    }
                } else {
                    num1FollowLayout.setVisibility(View.VISIBLE);
                    num1PlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rankNum1.getFollow())) {
                        num1FollowText.setText(R.string.mbop_has_attention);
                        num1FollowText.setSelected(true);
                    } else {
                        num1FollowText.setText(R.string.mbop_attention);
                        num1FollowText.setSelected(false);
                    }
                }
                // Slots with no entry get placeholder text, and their charm and live rows are
                // hidden. Their rank entry, avatar and follow views are cleared.
                rankNum2 = null;
                num2Name.setText("虚位以待");
                num2Charm.setVisibility(View.INVISIBLE);
                num2PlayingLayout.setVisibility(View.GONE);
                num2FollowLayout.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(num2Avatar);

                rankNum3 = null;
                num3Name.setText("虚位以待");
                num3Charm.setVisibility(View.INVISIBLE);
                num3PlayingLayout.setVisibility(View.GONE);
                num3FollowLayout.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(num3Avatar);
                // The result of removeRank is assigned back, so the code does not rely on the list
                // changing in place. With one entry, the list below the header ends up empty.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            } else if (rankList.size() == 2) {
                // Two entries fill slots one and two; slot three gets the placeholder.
                rankNum1 = rankList.get(0);
                rankNum2 = rankList.get(1);
                num1Name.setText(!TextUtils.isEmpty(rankNum1.getNickname()) ? rankNum1.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rankNum1.getHeadimage120(), num1Avatar);
                }
                if (!TextUtils.isEmpty(rankNum1.getScore())) {
                    num1Charm.setVisibility(View.VISIBLE);
                    num1Charm.setText("魅力值：" + rankNum1.getScore());
                } else {
                    num1Charm.setVisibility(View.INVISIBLE);
                }
                num2Name.setText(!TextUtils.isEmpty(rankNum2.getNickname()) ? rankNum2.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rankNum2.getHeadimage120(), num2Avatar);
                }

                if (!TextUtils.isEmpty(rankNum2.getScore())) {
                    num2Charm.setVisibility(View.VISIBLE);
                    num2Charm.setText("魅力值：" + rankNum2.getScore());
                } else {
                    num2Charm.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.equals("1", rankNum1.getStatus())) {
                    num1FollowLayout.setVisibility(View.GONE);
                    num1PlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being).apply(options)
                                .into(num1PlayingIcon);
                    }
                } else {
                    num1FollowLayout.setVisibility(View.VISIBLE);
                    num1PlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rankNum1.getFollow())) {
                        num1FollowText.setText(R.string.mbop_has_attention);
                        num1FollowText.setSelected(true);
                    } else {
                        num1FollowText.setText(R.string.mbop_attention);
                        num1FollowText.setSelected(false);
                    }
                }
                if (TextUtils.equals("1", rankNum2.getStatus())) {
                    num2FollowLayout.setVisibility(View.GONE);
                    num2PlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being).apply(options)
                                .into(num2PlayingIcon);
                    }
                } else {
                    num2FollowLayout.setVisibility(View.VISIBLE);
                    num2PlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rankNum2.getFollow())) {
                        num2FollowText.setText(R.string.mbop_has_attention);
                        num2FollowText.setSelected(true);
                    } else {
                        num2FollowText.setText(R.string.mbop_attention);
                        num2FollowText.setSelected(false);
                    }
                }
                rankNum3 = null;
                num3Name.setText("虚位以待");
                num3Charm.setVisibility(View.INVISIBLE);
                num3PlayingLayout.setVisibility(View.GONE);
                num3FollowLayout.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(num3Avatar);
                // Removing index 0 twice drops the first two entries in order, because after the
                // first call the old second entry sits at index 0.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            } else {
                // Three or more entries fill all three slots.
                rankNum1 = rankList.get(0);
                rankNum2 = rankList.get(1);
                rankNum3 = rankList.get(2);
                num1Name.setText(!TextUtils.isEmpty(rankNum1.getNickname()) ? rankNum1.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rankNum1.getHeadimage120(), num1Avatar);
                }
                if (!TextUtils.isEmpty(rankNum1.getScore())) {
                    num1Charm.setVisibility(View.VISIBLE);
                    num1Charm.setText("魅力值：" + rankNum1.getScore());
                } else {
                    num1Charm.setVisibility(View.INVISIBLE);
                }
                num2Name.setText(!TextUtils.isEmpty(rankNum2.getNickname()) ? rankNum2.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rankNum2.getHeadimage120(), num2Avatar);
                }

                if (!TextUtils.isEmpty(rankNum2.getScore())) {
                    num2Charm.setVisibility(View.VISIBLE);
                    num2Charm.setText("魅力值：" + rankNum2.getScore());
                } else {
                    num2Charm.setVisibility(View.INVISIBLE);
                }
                num3Name.setText(!TextUtils.isEmpty(rankNum3.getNickname()) ? rankNum3.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rankNum3.getHeadimage120(), num3Avatar);
                }
                if (!TextUtils.isEmpty(rankNum3.getScore())) {
                    num3Charm.setVisibility(View.VISIBLE);
                    num3Charm.setText("魅力值：" + rankNum3.getScore());
                } else {
                    num3Charm.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.equals("1", rankNum1.getStatus())) {
                    num1FollowLayout.setVisibility(View.GONE);
                    num1PlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being).apply(options)
                                .into(num1PlayingIcon);
                    }
                } else {
                    num1FollowLayout.setVisibility(View.VISIBLE);
                    num1PlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rankNum1.getFollow())) {
                        num1FollowText.setText(R.string.mbop_has_attention);
                        num1FollowText.setSelected(true);
                    } else {
                        num1FollowText.setText(R.string.mbop_attention);
                        num1FollowText.setSelected(false);
                    }
                }
                if (TextUtils.equals("1", rankNum2.getStatus())) {
                    num2FollowLayout.setVisibility(View.GONE);
                    num2PlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being).apply(options)
                                .into(num2PlayingIcon);
                    }
                } else {
                    num2FollowLayout.setVisibility(View.VISIBLE);
                    num2PlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rankNum2.getFollow())) {
                        num2FollowText.setText(R.string.mbop_has_attention);
                        num2FollowText.setSelected(true);
                    } else {
                        num2FollowText.setText(R.string.mbop_attention);
                        num2FollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", rankNum3.getStatus())) {
                    num3FollowLayout.setVisibility(View.GONE);
                    num3PlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being).apply(options)
                                .into(num3PlayingIcon);
                    }
                } else {
                    num3FollowLayout.setVisibility(View.VISIBLE);
                    num3PlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rankNum3.getFollow())) {
                        num3FollowText.setText(R.string.mbop_has_attention);
                        num3FollowText.setSelected(true);
                    } else {
                        num3FollowText.setText(R.string.mbop_attention);
                        num3FollowText.setSelected(false);
                    }
                }
                // Three removals at index 0 drop ranks one to three. For a list of exactly three,
                // the header is full and the list below ends up empty.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            }
        }

    }



    /**
     * Sets all four containers together. errorLayout is visible for both loading and empty, paired
     * with loadingLayout or noDataLayout. For content it is hidden and only dataLayout shows.
     */
    private void showState(int state) {
        if (state == STATE_LOADING) {
            ViewVisibilityUtils.setGone(dataLayout);
            ViewVisibilityUtils.setVisible(errorLayout);
            ViewVisibilityUtils.setVisible(loadingLayout);
            ViewVisibilityUtils.setGone(noDataLayout);
        } else if (state == STATE_CONTENT) {
            ViewVisibilityUtils.setVisible(dataLayout);
            ViewVisibilityUtils.setGone(errorLayout);
            ViewVisibilityUtils.setGone(loadingLayout);
            ViewVisibilityUtils.setGone(noDataLayout);
        } else if (state == STATE_EMPTY) {
            ViewVisibilityUtils.setGone(dataLayout);
            ViewVisibilityUtils.setVisible(errorLayout);
            ViewVisibilityUtils.setGone(loadingLayout);
            ViewVisibilityUtils.setVisible(noDataLayout);
        }

    }

    /**
     * Returns null; the view is inflated in onCreateView.
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Handles the header and no-data taps registered in setupList and addHeaderView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A follow button acts only when its slot holds an entry. A placeholder slot's entry
            // is null.
            case R.id.tv_follow_num1:
                if (rankNum1 != null) {
                    toggleFollow(rankNum1);
                }
                break;
            case R.id.tv_follow_num2:
                if (rankNum2 != null) {
                    toggleFollow(rankNum2);
                }
                break;
            case R.id.tv_follow_num3:
                if (rankNum3 != null) {
                    toggleFollow(rankNum3);
                }
                break;
            // Slot taps pass the slot's entry and rankType on as they are. The ll_num3 container
            // is registered through the field num1LayoutHeader.
            case R.id.ll_num1:
                CommonUtils.jumpToRankUser(getActivity(), rankNum1, rankType);
                break;
            case R.id.ll_num2:
                CommonUtils.jumpToRankUser(getActivity(), rankNum2, rankType);
                break;
            case R.id.ll_num3:
                CommonUtils.jumpToRankUser(getActivity(), rankNum3, rankType);
                break;
            // A no-data tap marks a retry, so requestRankList shows the loading view, then
            // reloads.
            case R.id.ll_no_data:
                isRetrying = true;
                if (refreshLayout!=null){
                    onRefresh(refreshLayout);
                }
                break;
        }
    }

    /**
     * Inflates the shared refresh-list layout and wires all views before returning, so
     * refreshLayout is non-null from then on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_common_refresh_list_fragment, container, false);

        initViews(contentView);
        return contentView;
    }

    /**
     * Unregisters the receiver registered in setupList. The field is set when the fragment is
     * constructed and not reassigned, so the check passes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
        }
    }

    /**
     * Reloads each time the fragment becomes visible to the user. Before onCreateView,
     * refreshLayout is null and the call is skipped, and the first load then comes from setupList.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.logError("AnchorListFragment", "Fragment3");
            if (refreshLayout!=null){
                onRefresh(refreshLayout);
            }

        }

    }

    /**
     * Looks up the state containers, the list and the refresh view, then calls setupList, which
     * needs all of them.
     */
    private void initViews(View contentView) {
        dataLayout = (LinearLayout) contentView.findViewById(R.id.ll_data);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        errorLayout = (LinearLayout) contentView.findViewById(R.id.ll_error);
        loadingLayout = (LinearLayout) contentView.findViewById(com.zr8169.live.R.id.loading_layout);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_data);
        noDataText = (TextView) contentView.findViewById(R.id.tv_no_data);

        setupList();
    }

    /**
     * Row follow callback from the adapter. position indexes rankList directly, and after a load
     * that list no longer holds the top three. Only an empty list is skipped.
     */
    @Override
    public void onFollowClick(int position) {
        if (rankList.size() > 0) {
            RankInfo rankInfo = rankList.get(position);
            toggleFollow(rankInfo);
        }
    }


    /**
     * Single entry point for every reload. It clears rankList first, so a response that parses to
     * nothing leaves the list empty and leads to the empty state.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        isRefreshing = true;
        rankList.clear();
        requestRankList();

    }

    /**
     * Inflates the header with the recycler as its layout parent but not attached, binds the three
     * slots' views, and routes slot and follow taps to onClick. updateTopThree uses these fields,
     * so setupList calls this before requestRankList.
     */
    private void addHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_anchor_list_header, recyclerView, false);
        num2Layout = headerView.findViewById(R.id.ll_num2);
        num2Avatar = (CircularImageView) headerView.findViewById(R.id.iv_head_num2);
        num2Name = (TextView) headerView.findViewById(R.id.tv_name_num2);
        num2Charm = (TextView) headerView.findViewById(R.id.tv_charm_num2);
        num2FollowLayout = headerView.findViewById(R.id.ll_follow_num2);
        num2FollowText = (TextView) headerView.findViewById(R.id.tv_follow_num2);
        num2PlayingLayout = headerView.findViewById(R.id.ll_playing_num2);
        num2PlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num2);
        num1Layout = headerView.findViewById(R.id.ll_num1);
        num1Avatar = (CircularImageView) headerView.findViewById(R.id.iv_head_num1);
        num1Name = (TextView) headerView.findViewById(R.id.tv_name_num1);
        num1Charm = (TextView) headerView.findViewById(R.id.tv_charm_num1);
        num1FollowLayout = headerView.findViewById(R.id.ll_follow_num1);
        num1FollowText = (TextView) headerView.findViewById(R.id.tv_follow_num1);
        num1PlayingLayout = headerView.findViewById(R.id.ll_playing_num1);
        num1PlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num1);
        num1LayoutHeader = headerView.findViewById(R.id.ll_num3);
        num3Avatar = (CircularImageView) headerView.findViewById(R.id.iv_head_num3);
        num3Name = (TextView) headerView.findViewById(R.id.tv_name_num3);
        num3Charm = (TextView) headerView.findViewById(R.id.tv_charm_num3);
        num3FollowLayout = headerView.findViewById(R.id.ll_follow_num3);
        num3FollowText = (TextView) headerView.findViewById(R.id.tv_follow_num3);
        num3PlayingLayout = headerView.findViewById(R.id.ll_playing_num3);
        num3PlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num3);
        num2Layout.setOnClickListener(this);
        num1Layout.setOnClickListener(this);
        num1LayoutHeader.setOnClickListener(this);
        num1FollowText.setOnClickListener(this);
        num2FollowText.setOnClickListener(this);
        num3FollowText.setOnClickListener(this);
        // The header is attached only if the adapter already exists, which setupList ensures by
        // creating it first.
        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    /**
     * Follows when the entry's follow flag is "0" and unfollows for any other non-empty value; an
     * empty flag does nothing. The entry is not changed locally. On a true result the whole
     * ranking reloads, so the header and rows get the new follow state from the server.
     */
    private void toggleFollow(RankInfo rankInfo) {
        if (!TextUtils.isEmpty(rankInfo.getFollow())) {
            final boolean start = TextUtils.equals("0", rankInfo.getFollow());
            new FollowRequest(getActivity(), false, start, rankInfo.getUid()) {
                @Override
                protected void onFollowResult(Boolean result) {
                    if (result) {
                        if (refreshLayout!=null){
                            onRefresh(refreshLayout);
                        }
                    }
                }
            };
        }
    }


}
