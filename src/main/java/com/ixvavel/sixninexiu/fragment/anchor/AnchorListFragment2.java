/*
 * Shows an anchor ranking requested with type 2: the first three entries fill a header with
 * avatar, charm score and a follow button or live indicator, and the rest go to a RecyclerView.
 * onCreateView inflates the layout, and bindViews finds the views and then calls initViews.
 * initViews builds the adapter and header, starts loadRankList and registers a local broadcast
 * receiver. The network callback posts a copy of the parsed list to the handler, which fills the
 * header and gives the remainder to the adapter. Pull-to-refresh, a matching broadcast, tapping
 * the empty view, becoming visible and a successful follow change all reload through onRefresh.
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
 * The fragment is its own refresh, click and adapter follow listener, so those user actions arrive
 * in onRefresh, onClick and onFollowClick below.
 */
public class AnchorListFragment2 extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorDayRankAdapter.OnFollowClickListener {

    /**
     * Message codes for the handler: MSG_DATA_LOADED carries a list in msg.obj, while MSG_NO_DATA
     * carries nothing and empties the list.
     */
    private static final int MSG_DATA_LOADED = 200;
    private static final int MSG_NO_DATA = 201;

    /**
     * Values accepted by showState; any other value leaves every view's visibility unchanged.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_CONTENT = 1;
    private static final int STATE_EMPTY = 2;

    /**
     * Top-level state views looked up in bindViews, whose visibility showState switches as a
     * group.
     */
    private LinearLayout dataLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    /**
     * Views of header slot 1, looked up in addHeaderView; the slot 2 and slot 3 groups below
     * mirror this set. A slot shows either its follow layout or its playing layout, chosen by the
     * entry's status.
     */
    private LinearLayout rank1Layout;
    private CircularImageView head1Image;
    private TextView name1Text;
    private TextView charm1Text;
    private LinearLayout follow1Layout;
    private TextView follow1Text;
    private LinearLayout playing1Layout;
    private ImageView playing1Image;

    private LinearLayout rank2Layout;
    private CircularImageView head2Image;
    private TextView name2Text;
    private TextView charm2Text;
    private LinearLayout follow2Layout;
    private TextView follow2Text;
    private LinearLayout playing2Layout;
    private ImageView playing2Image;

    private LinearLayout rank3Layout;
    private CircularImageView head3Image;
    private TextView name3Text;
    private TextView charm3Text;
    private LinearLayout follow3Layout;
    private TextView follow3Text;
    private LinearLayout playing3Layout;
    private ImageView playing3Image;

    /**
     * Entries currently shown in the three header slots, assigned by bindRankViews; slots 2 and 3
     * are set to null when the list has too few entries, and onClick checks for that before
     * acting.
     */
    private RankInfo rank1Info;
    private RankInfo rank2Info;
    private RankInfo rank3Info;

    /**
     * Created in initViews; it receives the entries ranked 4 and below and holds the header view.
     */
    private AnchorDayRankAdapter adapter;

    /**
     * Holds the parsed ranking. The network callback fills it, then MSG_DATA_LOADED replaces the
     * reference with a copy from which bindRankViews strips the top three, so from then on it
     * holds what the adapter shows.
     */
    private ArrayList<RankInfo> rankList = new ArrayList<>();

    /**
     * True from onRefresh until either request callback. While it is true and retrying is false,
     * loadRankList leaves the current views in place instead of switching to the loading state,
     * and the callback calls finishRefresh.
     */
    private boolean refreshing = false;

    //排行榜类型
    private int rankType = 1;

    /**
     * Set only by tapping the no-data view; it makes loadRankList show the loading state even
     * though onRefresh also sets refreshing. Both callbacks clear it.
     */
    private boolean retrying = false;


    /**
     * Returns null because this fragment builds its view in the onCreateView override below rather
     * than through this hook.
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Inflation, view lookup, adapter setup and the first request all happen inside this call,
     * since bindViews ends by calling initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_list_fragment, container, false);
        bindViews(view);
        return view;
    }


    /**
     * Must run after bindViews has assigned the view fields. rankType becomes 2 here before it is
     * handed to the adapter and to the request, so requests made from this point use type 2.
     */
    private void initViews() {
        rankType = 2;
        refreshLayout.setOnRefreshListener(this);
        // The empty view doubles as a retry button; its taps reach onClick through the ll_no_data
        // case.
        noDataLayout.setOnClickListener(this);
        noDataText.setText("暂无数据");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AnchorDayRankAdapter(getActivity());
        adapter.setItems(rankList);
        adapter.setRankType(rankType);
        adapter.setOnFollowClickListener(this);
        recyclerView.setAdapter(adapter);

        // The adapter must exist before this call, because addHeaderView hands the header to it
        // only when adapter is not null.
        addHeaderView(recyclerView);

        //加载数据
        loadRankList();
        // Paired with the unregister call in onDestroy, which uses the same activity's local
        // broadcast manager.
        registerFilterReceiver();
    }

    //注册筛选广播监听
    private void registerFilterReceiver() {
        // Listens for the same action string that filterReceiver checks again in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_anchor_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, intentFilter);
    }

    /**
     * Reloads only for the action receiver_anchor_filter when the extras carry which_tab 2. A
     * missing bundle is ignored, and a bundle without the key reads as 0, so for example which_tab
     * 1 or no key does nothing.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            int whichTab = 0;
            if (bundle != null) {
                whichTab = bundle.getInt("which_tab");
                if (TextUtils.equals("receiver_anchor_filter", action) && 2 == whichTab) {
                    // Null before the views are bound, in which case the broadcast is dropped.
                    if (refreshLayout != null) {
                        onRefresh(refreshLayout);
                    }
                }
            }
        }
    };

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static AnchorListFragment2 newInstance() {
        return new AnchorListFragment2();
    }

    /**
     * Sends one rank request with type set to rankType and reports the outcome to handler instead
     * of touching views in the callback. When no network is available it only shows a toast; the
     * request is still sent.
     */
    private void loadRankList() {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            if (isAdded()) {
                CommonUtils.showCustomToast(getResources().getString(R.string.net_fail));
            }
        }

        // The loading state appears on a retry from the empty view and on the first load from
        // initViews, but not on other onRefresh paths. isAdded skips it while the fragment is
        // detached.
        if (retrying) {
            if (isAdded()) {
                showState(STATE_LOADING);
            }
        } else {
            if (isAdded() && !refreshing) {
                showState(STATE_LOADING);
            }
        }

        NSRequestParams params = new NSRequestParams();
        params.put("type", rankType);
        HttpClient.getInstance().request("https://api.service.example/v2/friend/getRankInfo", params, new JsonResultCallback<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, BaseResultInfo response) {
                Logger.logError("AnchorListFragment", "rawJsonResponse = " + rawJsonResponse);
                // A null response posts no message, so only the flag resets below run and the
                // visible state stays as it was.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            // Parses the whole raw body, not the BaseResultInfo object, into rank
                            // entries.
                            ArrayList<RankInfo> mList = (ArrayList<RankInfo>) HomeDataParser.parseRanks(rawJsonResponse);

                            // rankList is cleared only when new entries arrived. On refresh paths
                            // onRefresh has already cleared it, so the list then equals the parsed
                            // entries.
                            if (!AnchorListUtils.isEmpty(mList)) {
                                rankList.clear();
                            }
                            rankList.addAll(mList);
                            Logger.logError("AnchorListFragment", "mList = " + rankList.size());
                            if (!AnchorListUtils.isEmpty(rankList)) {
                                // Posts a copy, so the handler and bindRankViews work on their own
                                // list object. Example: 5 parsed entries post a 5-entry copy, and
                                // the handler keeps 3 for the header and gives 2 to the adapter.
                                handler.obtainMessage(MSG_DATA_LOADED, new ArrayList<>(rankList)).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(MSG_NO_DATA);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_NO_DATA);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_NO_DATA);
                    }
                    // Any non-empty server message is shown as a toast; it posts MSG_NO_DATA
                    // only when the code is not 200.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showAppToast(response.getMessage());
                        if (response.getCode() != 200) {
                            handler.sendEmptyMessage(MSG_NO_DATA);
                        }
                    }
                }

                // Runs for every response, null or not, after the messages are posted, so the pull
                // indicator stops even when the result is empty.
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh();
                }

                if (retrying) {
                    retrying = false;
                }
            }

            @Override
            public void onFailure(int statusCode, String rawJsonResponse) {

                // Same flag cleanup as onSuccess, followed by a generic toast and the empty state,
                // from which a tap on the no-data view retries.
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh();
                }

                if (retrying) {
                    retrying = false;
                }
                ToastUtils.showAppToast("请求失败！请重试");
                handler.sendEmptyMessage(MSG_NO_DATA);
            }
        });
    }


    /**
     * Moves the first up to three entries into the header slots and removes them from rankList, so
     * the adapter receives only the entries ranked 4 and below. Example: 5 entries leave 2 for the
     * adapter, while 2 entries leave none. Empty slots show "虚位以待", and their rankNInfo
     * is cleared. The three branches repeat the same per-slot binding.
     */
    private void bindRankViews() {
        // An empty list leaves the header untouched. MSG_DATA_LOADED is only posted with a
        // non-empty list, so this guard matters only for direct calls.
        if (rankList.size() > 0) {

            // One entry fills slot 1 and blanks slots 2 and 3; the branches below handle two, then
            // three or more.
            if (rankList.size() == 1) {
                rank1Info = rankList.get(0);
                name1Text.setText(!TextUtils.isEmpty(rank1Info.getNickname()) ? rank1Info.getNickname() : "");

                // An empty score hides the charm text with INVISIBLE, which keeps its space in the
                // layout so the slot does not shift.
                if (!TextUtils.isEmpty(rank1Info.getScore())) {
                    charm1Text.setVisibility(View.VISIBLE);
                    charm1Text.setText("魅力值：" + rank1Info.getScore());
                } else {
                    charm1Text.setVisibility(View.INVISIBLE);
                }

                // Avatar loading needs the activity as its context, so it is skipped while the
                // fragment is detached.
                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rank1Info.getHeadimage120(), head1Image);
                }

                // Status "1" shows the live indicator image in place of the follow button; any
                // other status shows the follow button.
                if (TextUtils.equals("1", rank1Info.getStatus())) {
                    follow1Layout.setVisibility(View.GONE);
                    playing1Layout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();

                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being)
                                .apply(options)
                                .into(playing1Image);
                    }
                } else {
                    follow1Layout.setVisibility(View.VISIBLE);
                    playing1Layout.setVisibility(View.GONE);
                    // Follow "1" shows the followed label with the view selected; any other value,
                    // including empty, shows the follow label unselected.
                    if (TextUtils.equals("1", rank1Info.getFollow())) {
                        follow1Text.setText(R.string.mbop_has_attention);
                        follow1Text.setSelected(true);
                    } else {
                        follow1Text.setText(R.string.mbop_attention);
                        follow1Text.setSelected(false);
                    }
                }

                // Only the name, charm and button views are reset for an unfilled slot; the avatar
                // view keeps whatever image was last loaded into it.
                rank2Info = null;
                name2Text.setText("虚位以待");
                charm2Text.setVisibility(View.INVISIBLE);
                playing2Layout.setVisibility(View.GONE);
                follow2Layout.setVisibility(View.GONE);

                rank3Info = null;
                name3Text.setText("虚位以待");
                charm3Text.setVisibility(View.INVISIBLE);
                playing3Layout.setVisibility(View.GONE);
                follow3Layout.setVisibility(View.GONE);

                // removeRank returns the list to keep, so the result is assigned back; with one
                // entry this leaves rankList empty for the adapter.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            } else if (rankList.size() == 2) {
                rank1Info = rankList.get(0);
                rank2Info = rankList.get(1);

                name1Text.setText(!TextUtils.isEmpty(rank1Info.getNickname()) ? rank1Info.getNickname() : "");

                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rank1Info.getHeadimage120(), head1Image);
                }

                if (!TextUtils.isEmpty(rank1Info.getScore())) {
                    charm1Text.setVisibility(View.VISIBLE);
                    charm1Text.setText("魅力值：" + rank1Info.getScore());
                } else {
                    charm1Text.setVisibility(View.INVISIBLE);
                }


                name2Text.setText(!TextUtils.isEmpty(rank2Info.getNickname()) ? rank2Info.getNickname() : "");

                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rank2Info.getHeadimage120(), head2Image);
                }

                if (!TextUtils.isEmpty(rank2Info.getScore())) {
                    charm2Text.setVisibility(View.VISIBLE);
                    charm2Text.setText("魅力值：" + rank2Info.getScore());
                } else {
                    charm2Text.setVisibility(View.INVISIBLE);
                }


                if (TextUtils.equals("1", rank1Info.getStatus())) {
                    follow1Layout.setVisibility(View.GONE);
                    playing1Layout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();

                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being)
                                .apply(options)
                                .into(playing1Image);
                    }
                } else {
                    follow1Layout.setVisibility(View.VISIBLE);
                    playing1Layout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rank1Info.getFollow())) {
                        follow1Text.setText(R.string.mbop_has_attention);
                        follow1Text.setSelected(true);
                    } else {
                        follow1Text.setText(R.string.mbop_attention);
                        follow1Text.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", rank2Info.getStatus())) {
                    follow2Layout.setVisibility(View.GONE);
                    playing2Layout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();

                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being)
                                .apply(options)
                                .into(playing2Image);
                    }
                } else {
                    follow2Layout.setVisibility(View.VISIBLE);
                    playing2Layout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rank2Info.getFollow())) {
                        follow2Text.setText(R.string.mbop_has_attention);
                        follow2Text.setSelected(true);
                    } else {
                        follow2Text.setText(R.string.mbop_attention);
                        follow2Text.setSelected(false);
                    }
                }

                rank3Info = null;
                name3Text.setText("虚位以待");
                charm3Text.setVisibility(View.INVISIBLE);
                playing3Layout.setVisibility(View.GONE);
                follow3Layout.setVisibility(View.GONE);

                // Each call passes whatever is now at index 0, so the two calls target the
                // original first and second entries in order.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            } else {
                rank1Info = rankList.get(0);
                rank2Info = rankList.get(1);
                rank3Info = rankList.get(2);

                name1Text.setText(!TextUtils.isEmpty(rank1Info.getNickname()) ? rank1Info.getNickname() : "");

                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rank1Info.getHeadimage120(), head1Image);
                }

                if (!TextUtils.isEmpty(rank1Info.getScore())) {
                    charm1Text.setVisibility(View.VISIBLE);
                    charm1Text.setText("魅力值：" + rank1Info.getScore());
                } else {
                    charm1Text.setVisibility(View.INVISIBLE);
                }


                name2Text.setText(!TextUtils.isEmpty(rank2Info.getNickname()) ? rank2Info.getNickname() : "");

                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rank2Info.getHeadimage120(), head2Image);
                }

                if (!TextUtils.isEmpty(rank2Info.getScore())) {
                    charm2Text.setVisibility(View.VISIBLE);
                    charm2Text.setText("魅力值：" + rank2Info.getScore());
                } else {
                    charm2Text.setVisibility(View.INVISIBLE);
                }

                name3Text.setText(!TextUtils.isEmpty(rank3Info.getNickname()) ? rank3Info.getNickname() : "");

                if (getActivity() != null) {
                    GlideUtils.loadHeadAvatar(getActivity(), rank3Info.getHeadimage120(), head3Image);
                }

                if (!TextUtils.isEmpty(rank3Info.getScore())) {
                    charm3Text.setVisibility(View.VISIBLE);
                    charm3Text.setText("魅力值：" + rank3Info.getScore());
                } else {
                    charm3Text.setVisibility(View.INVISIBLE);
                }


                if (TextUtils.equals("1", rank1Info.getStatus())) {
                    follow1Layout.setVisibility(View.GONE);
                    playing1Layout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();

                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being)
                                .apply(options)
                                .into(playing1Image);
                    }
                } else {
                    follow1Layout.setVisibility(View.VISIBLE);
                    playing1Layout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rank1Info.getFollow())) {
                        follow1Text.setText(R.string.mbop_has_attention);
                        follow1Text.setSelected(true);
                    } else {
                        follow1Text.setText(R.string.mbop_attention);
                        follow1Text.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", rank2Info.getStatus())) {
                    follow2Layout.setVisibility(View.GONE);
                    playing2Layout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();

                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being)
                                .apply(options)
                                .into(playing2Image);
                    }
                } else {
                    follow2Layout.setVisibility(View.VISIBLE);
                    playing2Layout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rank2Info.getFollow())) {
                        follow2Text.setText(R.string.mbop_has_attention);
                        follow2Text.setSelected(true);
                    } else {
                        follow2Text.setText(R.string.mbop_attention);
                        follow2Text.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", rank3Info.getStatus())) {
                    follow3Layout.setVisibility(View.GONE);
                    playing3Layout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.NORMAL)
                            .dontAnimate();

                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(R.drawable.attentandrecomment_item_being)
                                .apply(options)
                                .into(playing3Image);
                    }
                } else {
                    follow3Layout.setVisibility(View.VISIBLE);
                    playing3Layout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", rank3Info.getFollow())) {
                        follow3Text.setText(R.string.mbop_has_attention);
                        follow3Text.setSelected(true);
                    } else {
                        follow3Text.setText(R.string.mbop_attention);
                        follow3Text.setSelected(false);
                    }
                }

                // Three calls on the current index 0 target the original first three entries,
                // leaving ranks 4 and below in rankList.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            }
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment; views are touched here, not in the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    // Takes the posted copy as the new rankList; the adapter is given the new list
                    // object at setItems below.
                    rankList = (ArrayList<RankInfo>) msg.obj;
                    showState(STATE_CONTENT);

                    // Must run before setItems: bindRankViews removes the top three, so the
                    // adapter gets only ranks 4 and below.
                    bindRankViews();

                    if (adapter != null) {
                        adapter.setItems(rankList);
                    }
                    Logger.logError("AnchorListFragment", "handlemList = " + rankList.size());
                    break;
                case MSG_NO_DATA:
                    // Clears the current list and passes it to the adapter, so no rows from an
                    // earlier load remain behind the empty view.
                    rankList.clear();
                    if (adapter != null) {
                        adapter.setItems(rankList);
                    }
                    showState(STATE_EMPTY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears rankList before loading so the callback's addAll starts from an empty list, and marks
     * refreshing so the callback calls finishRefresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshing = true;
        rankList.clear();
        loadRankList();
    }

    /**
     * errorLayout is visible in both the loading and the empty state, with loadingLayout or
     * noDataLayout choosing which of the two shows; only the content state shows dataLayout.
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

    @Override
    public void onClick(View v) {
        // Slot taps open the entry's page with rankType, follow-text taps toggle following, and
        // the no-data view retries the load.
        switch (v.getId()) {
            case R.id.ll_num1:
                // rankNInfo is null when the slot shows "虚位以待" after a load.
                CommonUtils.jumpToRankUser(getActivity(), rank1Info, rankType);
                break;
            case R.id.ll_num2:
                if (rank2Info != null) {
                    CommonUtils.jumpToRankUser(getActivity(), rank2Info, rankType);
                }
                break;
            case R.id.ll_num3:
                if (rank3Info != null) {
                    CommonUtils.jumpToRankUser(getActivity(), rank3Info, rankType);
                }
                break;
            case R.id.tv_follow_num1:
                if (rank1Info != null) {
                    toggleFollow(rank1Info);
                }
                break;
            case R.id.tv_follow_num2:
                if (rank2Info != null) {
                    toggleFollow(rank2Info);
                }
                break;
            case R.id.tv_follow_num3:
                if (rank3Info != null) {
                    toggleFollow(rank3Info);
                }
                break;
            case R.id.ll_no_data:
                // Set before onRefresh so loadRankList shows the loading state even though
                // refreshing will be true.
                retrying = true;
                if (refreshLayout != null) {
                    onRefresh(refreshLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the receiver that registerFilterReceiver added to the activity's local broadcast
     * manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
        }
    }

    /**
     * Reloads each time the fragment becomes visible to the user, but only once the views are
     * bound; before onCreateView refreshLayout is null and the first load comes from initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.logError("AnchorListFragment", "Fragment2");
            if (refreshLayout != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    /**
     * Two ids are read from a different R class than the rest. The method ends by calling
     * initViews, which needs every field assigned here.
     */
    private void bindViews(View view) {
        dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
        refreshLayout = (SmartRefreshLayout) view.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_error);
        loadingLayout = (LinearLayout) view.findViewById(com.zr8169.live.R.id.loading_layout);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);

        initViews();
    }

    /**
     * position indexes rankList, which after MSG_DATA_LOADED is the same list object last passed
     * to the adapter.
     */
    @Override
    public void onFollowClick(int position) {
        if (rankList.size() > 0) {
            toggleFollow(rankList.get(position));
        }
    }

    /**
     * The header is inflated against recyclerView with attachToRoot false, so it gets the parent's
     * layout params but is not added to recyclerView here; it is handed to the adapter at the end.
     */
    private void addHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_anchor_list_header, recyclerView, false);
        rank2Layout = (LinearLayout) headerView.findViewById(R.id.ll_num2);
        head2Image = (CircularImageView) headerView.findViewById(R.id.iv_head_num2);
        name2Text = (TextView) headerView.findViewById(R.id.tv_name_num2);
        charm2Text = (TextView) headerView.findViewById(R.id.tv_charm_num2);
        follow2Layout = (LinearLayout) headerView.findViewById(R.id.ll_follow_num2);
        follow2Text = (TextView) headerView.findViewById(R.id.tv_follow_num2);
        playing2Layout = (LinearLayout) headerView.findViewById(R.id.ll_playing_num2);
        playing2Image = (ImageView) headerView.findViewById(R.id.iv_playing_num2);

        rank1Layout = (LinearLayout) headerView.findViewById(R.id.ll_num1);
        head1Image = (CircularImageView) headerView.findViewById(R.id.iv_head_num1);
        name1Text = (TextView) headerView.findViewById(R.id.tv_name_num1);
        charm1Text = (TextView) headerView.findViewById(R.id.tv_charm_num1);
        follow1Layout = (LinearLayout) headerView.findViewById(R.id.ll_follow_num1);
        follow1Text = (TextView) headerView.findViewById(R.id.tv_follow_num1);
        playing1Layout = (LinearLayout) headerView.findViewById(R.id.ll_playing_num1);
        playing1Image = (ImageView) headerView.findViewById(R.id.iv_playing_num1);

        rank3Layout = (LinearLayout) headerView.findViewById(R.id.ll_num3);
        head3Image = (CircularImageView) headerView.findViewById(R.id.iv_head_num3);
        name3Text = (TextView) headerView.findViewById(R.id.tv_name_num3);
        charm3Text = (TextView) headerView.findViewById(R.id.tv_charm_num3);
        follow3Layout = (LinearLayout) headerView.findViewById(R.id.ll_follow_num3);
        follow3Text = (TextView) headerView.findViewById(R.id.tv_follow_num3);
        playing3Layout = (LinearLayout) headerView.findViewById(R.id.ll_playing_num3);
        playing3Image = (ImageView) headerView.findViewById(R.id.iv_playing_num3);

        // Slot layouts and follow texts all report to onClick, which tells them apart by view id;
        // the follow layouts themselves get no listener.
        rank1Layout.setOnClickListener(this);
        rank2Layout.setOnClickListener(this);
        rank3Layout.setOnClickListener(this);

        follow1Text.setOnClickListener(this);
        follow2Text.setOnClickListener(this);
        follow3Text.setOnClickListener(this);

        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    /**
     * Requests the opposite of the current follow value: "0" asks to follow (futureStatus true),
     * while "1" or any other non-empty value asks to unfollow, and an empty value creates no
     * request. On success the whole ranking reloads, so the header and the list show the new
     * state.
     */
    private void toggleFollow(RankInfo rankInfo) {
        if (!TextUtils.isEmpty(rankInfo.getFollow())) {
            boolean futureStatus = TextUtils.equals("0", rankInfo.getFollow());
            // The request object is not stored; the only follow-up is the onFollowResult callback.
            new FollowRequest(getActivity(), false, futureStatus, rankInfo.getUid()) {
                @Override
                protected void onFollowResult(Boolean success) {
                    if (success) {
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            };
        }
    }
}
