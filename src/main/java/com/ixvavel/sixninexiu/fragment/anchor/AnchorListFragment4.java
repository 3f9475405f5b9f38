/*
 * Shows an anchor ranking page: a header holds the top three entries and a refreshable list holds
 * the rest, loaded from a rank request sent with type 4. Creating the view runs these steps in
 * order: bind the layout views, build the adapter, attach the header, send the first request, then
 * register a local broadcast receiver. The network callback fills rankList and posts a message to
 * a Handler. The handler switches the loading, content and empty panels, fills the header slots
 * and gives the remaining entries to the adapter. Pull-to-refresh, tapping the empty panel,
 * becoming visible, a matching broadcast and a successful follow toggle all go through onRefresh,
 * which clears the list and requests again.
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
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.HttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResultCallback;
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
 * The fragment is its own refresh, click and follow-click listener, so onRefresh, onClick and
 * onFollowClick are entered from the refresh layout, the header and empty views, and the adapter.
 */
public class AnchorListFragment4 extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorDayRankAdapter.OnFollowClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AnchorDayRankAdapter adapter;
    /**
     * Shared by the network callback, the handler, the adapter and onFollowClick. The handler
     * swaps in a posted copy, then bindRankViews reassigns it without the header entries. After
     * binding it is the list the adapter was given.
     */
    private ArrayList<RankInfo> rankList = new ArrayList<>();

    /**
     * Message codes for the handler: 200 carries a copy of the loaded list in obj, and 201
     * switches to the empty state.
     */
    private static final int MSG_LIST_LOADED = 200;
    private static final int MSG_LIST_EMPTY = 201;

    /**
     * Set by onRefresh. It keeps the loading panel from replacing the current content during
     * pull-to-refresh, and either network callback clears it and ends the refresh animation.
     */
    private boolean isRefreshing = false;
    /**
     * The initial 1 is overwritten with 4 in setupRecyclerView before the first request. The value
     * is sent as the "type" parameter and also passed to the adapter and to profile jumps.
     */
    private int rankType = 1;
    /**
     * Set only by tapping the empty panel. It forces the loading panel even though the retry also
     * passes through onRefresh, and both callbacks clear it.
     */
    private boolean isRetrying = false;

    private LinearLayout dataContainer;
    private LinearLayout loadingContainer;
    private LinearLayout errorContainer;
    private LinearLayout noDataContainer;
    private TextView noDataText;

    private LinearLayout rank2Container;
    private CircularImageView rank2Avatar;
    private TextView rank2Name;
    private TextView rank2Charm;
    private LinearLayout rank2FollowContainer;
    private TextView rank2FollowText;
    private LinearLayout rank2PlayingContainer;
    private ImageView rank2PlayingIcon;

    private LinearLayout rank1Container;
    private CircularImageView rank1Avatar;
    private TextView rank1Name;
    private TextView rank1Charm;
    private LinearLayout rank1FollowContainer;
    private TextView rank1FollowText;
    private LinearLayout rank1PlayingContainer;
    private ImageView rank1PlayingIcon;

    private LinearLayout rank3Container;
    private CircularImageView rank3Avatar;
    private TextView rank3Name;
    private TextView rank3Charm;
    private LinearLayout rank3FollowContainer;
    private TextView rank3FollowText;
    private LinearLayout rank3PlayingContainer;
    private ImageView rank3PlayingIcon;

    /**
     * Entries currently shown in header slots one to three. A slot filled with placeholder text
     * holds null, as do all three before the first successful bind. Follow taps check for null;
     * profile taps do not.
     */
    private RankInfo firstRank;
    private RankInfo secondRank;
    private RankInfo thirdRank;

    /**
     * States accepted by showState; any other value changes nothing.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_CONTENT = 1;
    private static final int STATE_EMPTY = 2;

    /**
     * Called from bindViews once every container view is found. Its steps depend on each other:
     * rankType must be 4 before the adapter and request read it, and the adapter must exist before
     * addHeaderView, which attaches the header only to a non-null adapter.
     */
    private void setupRecyclerView() {
        rankType = 4;
        refreshLayout.setOnRefreshListener(this);
        noDataContainer.setOnClickListener(this);
        noDataText.setText("暂无数据");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with the same list object as rankList, which is empty at this point.
        adapter = new AnchorDayRankAdapter(getActivity());
        adapter.setItems(rankList);
        adapter.setRankType(rankType);
        adapter.setOnFollowClickListener(this);
        recyclerView.setAdapter(adapter);

        addHeaderView(recyclerView);

        // The first load happens here, so a visibility change that comes before the view exists
        // does not have to trigger it.
        requestRankList();
        registerFilterReceiver();
    }

    /**
     * Registered with LocalBroadcastManager, so only in-process broadcasts reach the receiver, and
     * only with the one action added to this filter. onDestroy unregisters it.
     */
    private void registerFilterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_anchor_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, intentFilter);
    }


    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    public static AnchorListFragment4 newInstance() {
        return new AnchorListFragment4();
    }

    /**
     * Sends one rank request and turns its result into handler messages; the panels and header are
     * changed only in the handler.
     */
    private void requestRankList() {
        // Having no network only shows a toast here; the request is still sent. If it fails, the
        // failure path ends in the empty state.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            if (isAdded()) {
                CommonUtils.showCustomToast(getResources().getString(R.string.net_fail));
            }
        }

        // A retry tap also passes through onRefresh, which sets isRefreshing. This first branch is
        // therefore needed to show the loading panel on a retry, while a plain pull-to-refresh
        // keeps the current panel.
        if (isRetrying) {
            //点击重试时显示加载中
            if (isAdded()) {
                showState(STATE_LOADING);
            }
        } else if (isAdded() && !isRefreshing) {
            //非下拉刷新时显示加载中
            showState(STATE_LOADING);
        }

        // The only request parameter is the rank type, which is 4 after setup.
        NSRequestParams params = new NSRequestParams();
        params.put("type", rankType);

        HttpClient.getInstance().request("https://api.liveapp.example/v2/friend/getRankInfo", params, new JsonResultCallback<BaseResultInfo>() {

            @Override
            public void onSuccess(int i, String rawJsonResponse, BaseResultInfo response) {
                Logger.logError("AnchorListFragment", "rawJsonResponse = " + rawJsonResponse);
                if (response != null) {
                    // Only code 200 with a non-empty body can reach the loaded state; any other
                    // code or an empty body queues the empty state.
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            // Parsing reads the raw JSON string rather than the BaseResultInfo
                            // object.
                            ArrayList<RankInfo> tempData = (ArrayList<RankInfo>) HomeDataParser.parseRanks(rawJsonResponse);
                            // The list is cleared only when the parse gave entries. onRefresh has
                            // usually emptied it already, so this mainly matters for a request
                            // started another way.
                            if (!AnchorListUtils.isEmpty(tempData)) {
                                rankList.clear();
                            }
                            rankList.addAll(tempData);
                            Logger.logError("AnchorListFragment", "mList = " + rankList.size());
                            // A copy of rankList is posted, so the handler and later binding work
                            // on a list separate from the one this callback appended to.
                            if (!AnchorListUtils.isEmpty(rankList)) {
                                //数据不为空
                                handler.obtainMessage(MSG_LIST_LOADED, new ArrayList<>(rankList)).sendToTarget();
                            } else {
                                //数据为空
                                handler.sendEmptyMessage(MSG_LIST_EMPTY);
                            }
                        } else {
                            //数据为空
                            handler.sendEmptyMessage(MSG_LIST_EMPTY);
                        }
                    } else {
                        //服务器返回错误
                        handler.sendEmptyMessage(MSG_LIST_EMPTY);
                    }

                    // Any non-empty server message is shown as a toast. It queues MSG_LIST_EMPTY
                    // only when the server returned an error code, so loaded data is kept.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showAppToast(response.getMessage());
                        if (response.getCode() != 200) {
                            handler.sendEmptyMessage(MSG_LIST_EMPTY);
                        }
                    }
                }
                // The refresh and retry flags are reset after every successful reply, including
                // replies with an error code, so the next pull or tap starts from a clean state.
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }
                if (isRetrying) {
                    isRetrying = false;
                }
            }

            @Override
            public void onFailure(int i, String msg) {
                // On failure the flags are reset and the refresh animation ended in the same way
                // as on success, and the empty state is always queued.
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }
                if (isRetrying) {
                    isRetrying = false;
                }
                ToastUtils.showAppToast("请求失败！请重试");
                handler.sendEmptyMessage(MSG_LIST_EMPTY);
            }
        });
    }

    /**
     * Created when the fragment is constructed. It applies both message kinds to the views and the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_LOADED:
                    // rankList becomes the posted copy before binding, so bindRankViews reads the
                    // freshly loaded entries.
                    rankList = (ArrayList<RankInfo>) msg.obj;
                    showState(STATE_CONTENT);
                    // bindRankViews must run before setItems, because it strips the entries it
                    // placed in the header from rankList. With 5 entries, 3 go to the header and
                    // the adapter receives the 2 that are left.
                    bindRankViews();
                    if (adapter != null) {
                        adapter.setItems(rankList);
                    }
                    Logger.logError("AnchorListFragment", "handlemList = " + rankList.size());
                    break;

                case MSG_LIST_EMPTY:
                    // Clearing rankList and passing it to the adapter leaves only the header in
                    // the list, and the empty panel is shown.
                    rankList.clear();
                    if (adapter != null) {
                        adapter.setItems(rankList);
                    }
                    showState(STATE_EMPTY);
                    break;
            }

        }
    };

    /**
     * Fills header slots from the head of rankList: one, two, or three or more entries each choose
     * a branch. Unused slots get placeholder text. Each filled slot then triggers one removeRank
     * call on the list's current head, and the result replaces rankList. An empty list changes
     * nothing.
     */
    private void bindRankViews() {
        if (rankList.size() > 0) {
            // With one entry, slot one is filled and slots two and three are reset.
            if (rankList.size() == 1) {
                firstRank = rankList.get(0);
                this.rank1Name.setText(!TextUtils.isEmpty(firstRank.getNickname()) ? firstRank.getNickname() : "");
                if (!TextUtils.isEmpty(firstRank.getScore())) {
                    rank1Charm.setVisibility(View.VISIBLE);
                    rank1Charm.setText("魅力值：" + firstRank.getScore());
                } else {
                    rank1Charm.setVisibility(View.INVISIBLE);
                }
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), firstRank.getHeadimage120(), rank1Avatar);
                }
                // A status of "1" hides the follow button and shows the playing container with its
                // animated drawable; any other status shows the follow button.
                if (TextUtils.equals("1", firstRank.getStatus())) {
                    rank1FollowContainer.setVisibility(View.GONE);
                    rank1PlayingContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(rank1PlayingIcon);
                    }
                } else {
                    rank1FollowContainer.setVisibility(View.VISIBLE);
                    rank1PlayingContainer.setVisibility(View.GONE);
                    // A follow value of "1" shows the followed label in the selected style; any
                    // other value shows the follow label unselected.
                    if (TextUtils.equals("1", firstRank.getFollow())) {
                        rank1FollowText.setText(R.string.mbop_has_attention);
                        rank1FollowText.setSelected(true);
                    } else {
                        rank1FollowText.setText(R.string.mbop_attention);
                        rank1FollowText.setSelected(false);
                    }
                }
                // Slots with no anchor get placeholder text and hidden charm and playing views.
                // Their rank entry, avatar and follow views are cleared.
                secondRank = null;
                rank2Name.setText("虚位以待");
                rank2Charm.setVisibility(View.INVISIBLE);
                rank2PlayingContainer.setVisibility(View.GONE);
                rank2FollowContainer.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(rank2Avatar);

                thirdRank = null;
                rank3Name.setText("虚位以待");
                rank3Charm.setVisibility(View.INVISIBLE);
                rank3PlayingContainer.setVisibility(View.GONE);
                rank3FollowContainer.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(rank3Avatar);
                // After this single removeRank call on a one-entry list, the adapter gets no rows
                // and only the header is visible.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            } else if (rankList.size() == 2) {
                firstRank = rankList.get(0);
                secondRank = rankList.get(1);
                this.rank1Name.setText(!TextUtils.isEmpty(firstRank.getNickname()) ? firstRank.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), firstRank.getHeadimage120(), rank1Avatar);
                }
                if (!TextUtils.isEmpty(firstRank.getScore())) {
                    rank1Charm.setVisibility(View.VISIBLE);
                    rank1Charm.setText("魅力值：" + firstRank.getScore());
                } else {
                    rank1Charm.setVisibility(View.INVISIBLE);
                }

                this.rank2Name.setText(!TextUtils.isEmpty(secondRank.getNickname()) ? secondRank.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), secondRank.getHeadimage120(), rank2Avatar);
                }
                if (!TextUtils.isEmpty(secondRank.getScore())) {
                    rank2Charm.setVisibility(View.VISIBLE);
                    rank2Charm.setText("魅力值：" + secondRank.getScore());
                } else {
                    rank2Charm.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.equals("1", firstRank.getStatus())) {
                    rank1FollowContainer.setVisibility(View.GONE);
                    rank1PlayingContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(rank1PlayingIcon);
                    }
                } else {
                    rank1FollowContainer.setVisibility(View.VISIBLE);
                    rank1PlayingContainer.setVisibility(View.GONE);
                    if (TextUtils.equals("1", firstRank.getFollow())) {
                        rank1FollowText.setText(R.string.mbop_has_attention);
                        rank1FollowText.setSelected(true);
                    } else {
                        rank1FollowText.setText(R.string.mbop_attention);
                        rank1FollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", secondRank.getStatus())) {
                    rank2FollowContainer.setVisibility(View.GONE);
                    rank2PlayingContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(rank2PlayingIcon);
                    }
                } else {
                    rank2FollowContainer.setVisibility(View.VISIBLE);
                    rank2PlayingContainer.setVisibility(View.GONE);
                    if (TextUtils.equals("1", secondRank.getFollow())) {
                        rank2FollowText.setText(R.string.mbop_has_attention);
                        rank2FollowText.setSelected(true);
                    } else {
                        rank2FollowText.setText(R.string.mbop_attention);
                        rank2FollowText.setSelected(false);
                    }
                }
                thirdRank = null;
                rank3Name.setText("虚位以待");
                rank3Charm.setVisibility(View.INVISIBLE);
                rank3PlayingContainer.setVisibility(View.GONE);
                rank3FollowContainer.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(rank3Avatar);

                // Two removeRank calls on the current head take out both header entries before the
                // adapter gets the list.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            } else {
                firstRank = rankList.get(0);
                secondRank = rankList.get(1);
                thirdRank = rankList.get(2);

                this.rank1Name.setText(!TextUtils.isEmpty(firstRank.getNickname()) ? firstRank.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), firstRank.getHeadimage120(), rank1Avatar);
                }
                if (!TextUtils.isEmpty(firstRank.getScore())) {
                    rank1Charm.setVisibility(View.VISIBLE);
                    rank1Charm.setText("魅力值：" + firstRank.getScore());
                } else {
                    rank1Charm.setVisibility(View.INVISIBLE);
                }

                this.rank2Name.setText(!TextUtils.isEmpty(secondRank.getNickname()) ? secondRank.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), secondRank.getHeadimage120(), rank2Avatar);
                }
                if (!TextUtils.isEmpty(secondRank.getScore())) {
                    rank2Charm.setVisibility(View.VISIBLE);
                    rank2Charm.setText("魅力值：" + secondRank.getScore());
                } else {
                    rank2Charm.setVisibility(View.INVISIBLE);
                }

                this.rank3Name.setText(!TextUtils.isEmpty(thirdRank.getNickname()) ? thirdRank.getNickname() : "");
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), thirdRank.getHeadimage120(), rank3Avatar);
                }
                if (!TextUtils.isEmpty(thirdRank.getScore())) {
                    rank3Charm.setVisibility(View.VISIBLE);
                    rank3Charm.setText("魅力值：" + thirdRank.getScore());
                } else {
                    rank3Charm.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.equals("1", firstRank.getStatus())) {
                    rank1FollowContainer.setVisibility(View.GONE);
                    rank1PlayingContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(rank1PlayingIcon);
                    }
                } else {
                    rank1FollowContainer.setVisibility(View.VISIBLE);
                    rank1PlayingContainer.setVisibility(View.GONE);
                    if (TextUtils.equals("1", firstRank.getFollow())) {
                        rank1FollowText.setText(R.string.mbop_has_attention);
                        rank1FollowText.setSelected(true);
                    } else {
                        rank1FollowText.setText(R.string.mbop_attention);
                        rank1FollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", secondRank.getStatus())) {
                    rank2FollowContainer.setVisibility(View.GONE);
                    rank2PlayingContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(rank2PlayingIcon);
                    }
                } else {
                    rank2FollowContainer.setVisibility(View.VISIBLE);
                    rank2PlayingContainer.setVisibility(View.GONE);
                    if (TextUtils.equals("1", secondRank.getFollow())) {
                        rank2FollowText.setText(R.string.mbop_has_attention);
                        rank2FollowText.setSelected(true);
                    } else {
                        rank2FollowText.setText(R.string.mbop_attention);
                        rank2FollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", thirdRank.getStatus())) {
                    rank3FollowContainer.setVisibility(View.GONE);
                    rank3PlayingContainer.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(rank3PlayingIcon);
                    }
                } else {
                    rank3FollowContainer.setVisibility(View.VISIBLE);
                    rank3PlayingContainer.setVisibility(View.GONE);
                    if (TextUtils.equals("1", thirdRank.getFollow())) {
                        rank3FollowText.setText(R.string.mbop_has_attention);
                        rank3FollowText.setSelected(true);
                    } else {
                        rank3FollowText.setText(R.string.mbop_attention);
                        rank3FollowText.setSelected(false);
                    }
                }
                // One removeRank call for each filled slot; any entries beyond the third stay for
                // the list rows.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            }
        }
    }

    /**
     * Routes each header tap and the empty-panel tap by view id. Taps on a slot container open a
     * profile; taps on a follow label toggle the follow.
     */
    @Override
    public void onClick(View v) {
        // Profile jumps pass the stored rank fields as they are; a slot showing "虚位以待" holds
        // null.
        switch (v.getId()) {
            case R.id.ll_num1:
                //跳转个人主页
                CommonUtils.jumpToRankUser(getActivity(), firstRank, rankType);
                break;
            case R.id.ll_num2:
                //跳转个人主页
                CommonUtils.jumpToRankUser(getActivity(), secondRank, rankType);
                break;
            case R.id.ll_num3:
                //跳转个人主页
                CommonUtils.jumpToRankUser(getActivity(), thirdRank, rankType);
                break;
            case R.id.tv_follow_num1:
                //关注，取消
                if (firstRank != null) {
                    followAnchor(firstRank);
                }
                break;
            case R.id.tv_follow_num2:
                //关注，取消
                if (secondRank != null) {
                    followAnchor(secondRank);
                }
                break;
            case R.id.tv_follow_num3:
                //关注，取消
                if (thirdRank != null) {
                    followAnchor(thirdRank);
                }
                break;
            case R.id.ll_no_data:
                //点击屏幕重试
                isRetrying = true;
                if (refreshLayout != null) {
                    onRefresh(refreshLayout);
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and bindViews runs the whole setup,
        // including the first request, before the view is returned.
        View view = inflater.inflate(R.layout.layout_common_refresh_list_fragment, container, false);
        bindViews(view);
        return view;
    }


    /**
     * The receiver is unregistered here rather than when the view is destroyed, matching its
     * registration during view creation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
        }
    }

    /**
     * Refreshes when a broadcast's which_tab extra is 4 and its action matches one of two names.
     * getInt returns 0 when the extra is missing, so such broadcasts are ignored.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int which_tab = bundle.getInt("which_tab");

                if ((4 == which_tab)
                        && (TextUtils.equals("receiver_anchor_filter", action) || TextUtils.equals("receiver_user_filter", action))) {
                    //刷新数据
                    if (refreshLayout != null) {
                        onRefresh(refreshLayout);
                    }
                }
            }

        }
    };

    /**
     * Each time the fragment becomes visible it refreshes. Before onCreateView, refreshLayout is
     * still null, so early calls skip the refresh and the initial load in setupRecyclerView covers
     * them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.logError("AnchorListFragment", "Fragment4");
            if (refreshLayout != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    /**
     * setupRecyclerView must come last, because it uses the refresh layout, the list and the empty
     * views found here.
     */
    private void bindViews(View rootView) {
        dataContainer = rootView.findViewById(R.id.ll_data);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        errorContainer = rootView.findViewById(R.id.ll_error);
        loadingContainer = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        noDataContainer = rootView.findViewById(R.id.ll_no_data);
        noDataText = rootView.findViewById(R.id.tv_no_data);
        setupRecyclerView();
    }

    @Override
    public void onFollowClick(int position) {
        if (rankList.size() > 0) {
            RankInfo rankInfo = rankList.get(position);
            followAnchor(rankInfo);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefreshing = true;
        rankList.clear();
        requestRankList();
    }

    /**
     * The header is inflated against the RecyclerView for layout parameters but not attached to
     * it. Its three slot containers and three follow labels send their clicks to onClick.
     */
    private void addHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_anchor_list_header, recyclerView, false);
        rank2Container = (LinearLayout) headerView.findViewById(R.id.ll_num2);
        rank2Avatar = (CircularImageView) headerView.findViewById(R.id.iv_head_num2);
        rank2Name = (TextView) headerView.findViewById(R.id.tv_name_num2);
        rank2Charm = (TextView) headerView.findViewById(R.id.tv_charm_num2);
        rank2FollowContainer = (LinearLayout) headerView.findViewById(R.id.ll_follow_num2);
        rank2FollowText = (TextView) headerView.findViewById(R.id.tv_follow_num2);
        rank2PlayingContainer = (LinearLayout) headerView.findViewById(R.id.ll_playing_num2);
        rank2PlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num2);

        rank1Container = (LinearLayout) headerView.findViewById(R.id.ll_num1);
        rank1Avatar = headerView.findViewById(R.id.iv_head_num1);
        rank1Name = (TextView) headerView.findViewById(R.id.tv_name_num1);
        rank1Charm = (TextView) headerView.findViewById(R.id.tv_charm_num1);
        rank1FollowContainer = (LinearLayout) headerView.findViewById(R.id.ll_follow_num1);
        rank1FollowText = (TextView) headerView.findViewById(R.id.tv_follow_num1);
        rank1PlayingContainer = (LinearLayout) headerView.findViewById(R.id.ll_playing_num1);
        rank1PlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num1);

        rank3Container = headerView.findViewById(R.id.ll_num3);
        rank3Avatar = headerView.findViewById(R.id.iv_head_num3);
        rank3Name = (TextView) headerView.findViewById(R.id.tv_name_num3);
        rank3Charm = headerView.findViewById(R.id.tv_charm_num3);
        rank3FollowContainer = (LinearLayout) headerView.findViewById(R.id.ll_follow_num3);
        rank3FollowText = (TextView) headerView.findViewById(R.id.tv_follow_num3);
        rank3PlayingContainer = (LinearLayout) headerView.findViewById(R.id.ll_playing_num3);
        rank3PlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num3);

        rank1Container.setOnClickListener(this);
        rank2Container.setOnClickListener(this);
        rank3Container.setOnClickListener(this);
        rank1FollowText.setOnClickListener(this);
        rank2FollowText.setOnClickListener(this);
        rank3FollowText.setOnClickListener(this);

        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    /**
     * A follow value of "0" sends true, a follow request; any other non-empty value, such as "1",
     * sends false. An entry with an empty follow value does nothing.
     */
    private void followAnchor(RankInfo rankInfo) {
        if (!TextUtils.isEmpty(rankInfo.getFollow())) {
            boolean follow = TextUtils.equals("0", rankInfo.getFollow());

            new FollowRequest(getActivity(), false, follow, rankInfo.getUid()) {
                @Override
                protected void onFollowResult(Boolean success) {
                    // A successful toggle reloads the whole ranking, so the header and list show
                    // the server's new follow values.
                    if (success) {
                        //关注结果
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            };
        }
    }

    /**
     * 显示对应状态View
     */
    private void showState(int state) {
        if (state == STATE_LOADING) {
            ViewVisibilityUtils.setGone(dataContainer);
            ViewVisibilityUtils.setVisible(errorContainer);
            ViewVisibilityUtils.setVisible(loadingContainer);
            ViewVisibilityUtils.setGone(noDataContainer);
        } else if (state == STATE_CONTENT) {
            ViewVisibilityUtils.setVisible(dataContainer);
            ViewVisibilityUtils.setGone(errorContainer);
            ViewVisibilityUtils.setGone(loadingContainer);
            ViewVisibilityUtils.setGone(noDataContainer);
        } else if (state == STATE_EMPTY) {
            ViewVisibilityUtils.setGone(dataContainer);
            ViewVisibilityUtils.setVisible(errorContainer);
            ViewVisibilityUtils.setGone(loadingContainer);
            ViewVisibilityUtils.setVisible(noDataContainer);
        }
    }
}
