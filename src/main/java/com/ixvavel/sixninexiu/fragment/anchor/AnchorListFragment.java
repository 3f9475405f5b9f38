/*
 * Loads a ranking list from the server for rank type 1 and shows it in a pull-to-refresh
 * RecyclerView: the first three entries go into a podium header and the rest go to
 * AnchorDayRankAdapter. A load starts in setupViews, on pull-to-refresh, on a tap of the no-data
 * view, on a local broadcast, when the fragment becomes visible, and after a follow change
 * succeeds. Results reach the UI through a Handler whose messages switch among loading, data and
 * empty states. bindRankViews must run before the adapter is given rankList, because it reassigns
 * that field.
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

public class AnchorListFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorDayRankAdapter.OnFollowClickListener {
    private static final String TAG = "AnchorListFragment";

    /**
     * Values passed to showState, which toggles the data, error, loading and no-data layouts for
     * each of the three states.
     */
    private static final int STATE_LOADING = 0x000000;
    private static final int STATE_DATA = 0x000001;
    private static final int STATE_EMPTY = 0x000002;

    /**
     * Handler message codes: MSG_DATA_LOADED carries an ArrayList of RankInfo in obj, and
     * MSG_EMPTY carries nothing.
     */
    private static final int MSG_DATA_LOADED = 200;
    private static final int MSG_EMPTY = 201;

    /**
     * Main layout views, looked up in bindViews before setupViews runs.
     */
    private LinearLayout dataLayout;
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private AnchorDayRankAdapter adapter;
    private TextView noDataText;

    /**
     * Podium entries are kept in fields so header clicks can reach the entry shown in each slot.
     * Slots left empty by a later load with fewer entries are reset to null.
     */
    private RankInfo firstRank, secondRank, thirdRank;
    /**
     * The list in play: loads fill it, bindRankViews reassigns it to the non-podium remainder, and
     * onFollowClick indexes into it.
     */
    private ArrayList<RankInfo> rankList = new ArrayList<>();
    /**
     * Set by onRefresh and cleared, together with finishRefresh, in both request callbacks. While
     * it is set, loadRankList skips the loading overlay.
     */
    private boolean isRefreshing = false;
    private int rankType = 1;//排行榜type
    /**
     * Set only by a tap on the no-data view so that the loading overlay shows even though
     * onRefresh also sets isRefreshing; cleared when the request finishes.
     */
    private boolean isRetrying = false;

    /**
     * Refreshes on a local broadcast only when both the action and the which_tab extra match.
     * getInt returns 0 when the extra is missing, so such an intent is ignored, and an intent with
     * no extras returns early.
     */
    private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }

            int which_tab = bundle.getInt("which_tab");
            if (TextUtils.equals("receiver_anchor_filter", action) && 1 == which_tab) {
                if (null != refreshLayout) {
                    onRefresh(refreshLayout);
                }
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so view updates
     * run in handleMessage on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    // Replaces the field with the copy sent by onSuccess. bindRankViews then reads
                    // the first entries and reassigns rankList, and only afterwards is the adapter
                    // given the result.
                    rankList = (ArrayList<RankInfo>) msg.obj;
                    showState(STATE_DATA);
                    bindRankViews();
                    if (adapter != null) {
                        adapter.setItems(rankList);
                    }
                    Logger.logError(TAG,"handlemList = "+rankList.size()+"");
                    break;
                case MSG_EMPTY:
                    // Empties the list and hands it to the adapter, so old rows go away before the
                    // empty state shows.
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
     * Podium header views, bound in addHeaderView. Each slot has a clickable layout, a follow text
     * with a click listener, and a playing layout shown in place of the follow layout when the
     * entry's status is "1".
     */
    private LinearLayout thirdPlayingLayout;
    private LinearLayout firstPlayingLayout;
    private LinearLayout secondPlayingLayout;
    private CircularImageView secondHeadImage;
    private TextView secondNameText;
    private TextView secondCharmText;
    private LinearLayout firstRankLayout;
    private CircularImageView firstHeadImage;
    private TextView firstNameText;
    private TextView firstCharmText;
    private LinearLayout secondRankLayout;
    private LinearLayout secondFollowLayout;
    private TextView secondFollowText;
    private ImageView firstPlayingIcon;
    private ImageView secondPlayingIcon;
    private ImageView thirdPlayingIcon;
    private CircularImageView thirdHeadImage;
    private TextView thirdNameText;
    private TextView thirdCharmText;
    private LinearLayout thirdRankLayout;
    private LinearLayout thirdFollowLayout;
    private TextView thirdFollowText;
    private LinearLayout firstFollowLayout;
    private TextView firstFollowText;

    /**
     * Wires refresh and retry listeners and builds the adapter. It adds the header, so the podium
     * views exist before any result reaches bindRankViews, and it starts the first load.
     */
    private void setupViews() {
        // rankType is fixed to 1 here; it is sent as the "type" request parameter and also given
        // to the adapter and to jumpToRankUser.
        rankType = 1;
        refreshLayout.setOnRefreshListener(this);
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

        // Must come after the adapter is created, since addHeaderView only attaches the header
        // when adapter is non-null.
        addHeaderView(recyclerView);

        loadRankList();
        //init broadcast receiver
        registerFilterReceiver();
    }

    /**
     * Registered on every view creation and unregistered in onDestroy. It filters only on the
     * action; the tab check is done in onReceive.
     */
    private void registerFilterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_anchor_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, intentFilter);
    }

    public static AnchorListFragment newInstance() {
        return new AnchorListFragment();
    }

    /**
     * Shows the loading overlay where needed, then posts the request. The outcome always ends as a
     * Handler message, and the refresh indicator and retry flag are reset in either callback.
     */
    private void loadRankList() {
        // With no network, only a toast is shown; the request is still sent and its failure path
        // produces the empty state.
        if (!CommonUtils.isNetworkAvailable(getActivity()) && isAdded()) {
            CommonUtils.showCustomToast(getResources().getString(R.string.net_fail));
        }

        // Retry tap: isRetrying and isRefreshing are both true, and the loading overlay shows.
        // Pull-to-refresh: only isRefreshing is true, and the overlay is skipped. The first load
        // from setupViews has both false and shows the overlay.
        if (isRetrying) {
            if (isAdded()) showState(STATE_LOADING);
        } else {
            if (isAdded() && !isRefreshing)
                showState(STATE_LOADING);
        }
        NSRequestParams params = new NSRequestParams();
        params.put("type", rankType);
        HttpClient.getInstance().request("https://api.live-app.example/v2/friend/getRankInfo", params, new JsonResultCallback<BaseResultInfo>() {
            // Only code 200 with a non-empty body can reach the data state; every other case with
            // a result object sends MSG_EMPTY. A null result object sends no message and only
            // stops the refresh indicator.
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                Logger.logError(TAG, "rawJsonResponse = " + rawJsonResponse);
                if (baseResultInfo != null) {
                    if (baseResultInfo.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            ArrayList<RankInfo> list = (ArrayList<RankInfo>) HomeDataParser.parseRanks(rawJsonResponse);
                            // An empty parsed list leaves rankList as it is before addAll.
                            // onRefresh normally clears rankList first, so such a load still ends
                            // in MSG_EMPTY.
                            if (!AnchorListUtils.isEmpty(list)) {
                                rankList.clear();
                            }
                            rankList.addAll(list);
                            Logger.logError(TAG,"mList = "+rankList.size()+"");

                            if (!AnchorListUtils.isEmpty(rankList)) {
                                // Sends a copy, so the handler works on its own list rather than
                                // the one this callback just filled.
                                handler.obtainMessage(MSG_DATA_LOADED, new ArrayList<>(rankList)).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(MSG_EMPTY);
                            }

                        } else {
                            handler.sendEmptyMessage(MSG_EMPTY);
                        }

                    } else {
                        handler.sendEmptyMessage(MSG_EMPTY);
                    }
                    //显示服务端返回的 message
                    if (!TextUtils.isEmpty(baseResultInfo.getMessage())) {
                        ToastUtils.showAppToast(baseResultInfo.getMessage());
                        // For a non-200 code with a message, this is a second MSG_EMPTY after the
                        // earlier one; handling it again leaves the same empty state.
                        if (baseResultInfo.getCode() != 200) handler.sendEmptyMessage(MSG_EMPTY);
                    }
                }
                // Stops the pull-to-refresh spinner whether or not data arrived, so the layout
                // never stays stuck in refreshing.
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }

                if (isRetrying) {
                    isRetrying = false;
                }

            }

            // Any transport failure ends in the empty state with the no-data view tappable for a
            // retry, after the same flag resets as onSuccess.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }

                if (isRetrying) {
                    isRetrying = false;
                }
                ToastUtils.showAppToast("请求失败！请重试");
                handler.sendEmptyMessage(MSG_EMPTY);
            }
        });
    }

    /**
     * Fills the podium from the front of rankList and then passes rankList through
     * RankListUtils.removeRank once per filled slot, each time with the current first element.
     * Example: with five entries, slots 1 to 3 get entries 0, 1 and 2, three removeRank calls run,
     * and the result is what the adapter receives. An empty list changes nothing.
     */
    private void bindRankViews() {
        if (rankList.size() > 0) {
            // Exactly one entry: slot 1 is filled, and slots 2 and 3 become placeholders whose
            // rank field is null, so their follow clicks do nothing.
            if (rankList.size() == 1) {
                firstRank = rankList.get(0);

                firstNameText.setText(TextUtils.isEmpty(firstRank.getNickname()) ? "" : firstRank.getNickname());
                if (!TextUtils.isEmpty(firstRank.getScore())) {
                    firstCharmText.setVisibility(View.VISIBLE);
                    firstCharmText.setText("魅力值："+firstRank.getScore());
                } else {
                    firstCharmText.setVisibility(View.INVISIBLE);
                }

                if (getActivity() != null)
                    GlideUtils.loadHeadAvatar(getActivity(), firstRank.getHeadimage120(), firstHeadImage);
                // Status "1" shows the animated playing icon in place of the follow control.
                // Otherwise follow "1" shows the followed label in the selected state, and any
                // other value shows the follow label unselected.
                if (TextUtils.equals("1", firstRank.getStatus())) {
                    //show playing
                    firstFollowLayout.setVisibility(View.GONE);
                    firstPlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(firstPlayingIcon);
                } else {
                    //show follow
                    firstFollowLayout.setVisibility(View.VISIBLE);
                    firstPlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", firstRank.getFollow())) {
                        firstFollowText.setText(R.string.mbop_has_attention);
                        firstFollowText.setSelected(true);
                    } else {
                        firstFollowText.setText(R.string.mbop_attention);
                        firstFollowText.setSelected(false);
                    }
                }

                //virtual
                secondRank = null;
                // Placeholder slot: the label is set, the charm value, playing and follow views
                // are hidden, and any avatar left in the image view from an earlier load is
                // cleared.
                secondNameText.setText("虚位以待");
                secondCharmText.setVisibility(View.INVISIBLE);
                secondPlayingLayout.setVisibility(View.GONE);
                secondFollowLayout.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(secondHeadImage);

                thirdRank = null;
                thirdNameText.setText("虚位以待");
                thirdCharmText.setVisibility(View.INVISIBLE);
                thirdPlayingLayout.setVisibility(View.GONE);
                thirdFollowLayout.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(thirdHeadImage);

                // Takes the one podium entry out of the list that goes to the adapter.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));

            } else if (rankList.size() == 2) {
                // Exactly two entries: slots 1 and 2 are filled and slot 3 becomes a placeholder,
                // the same as the empty slots in the one-entry branch.
                firstRank = rankList.get(0);
                secondRank = rankList.get(1);
                firstNameText.setText(TextUtils.isEmpty(firstRank.getNickname()) ? "" : firstRank.getNickname());
                if (getActivity() != null)
                    GlideUtils.loadHeadAvatar(getActivity(), firstRank.getHeadimage120(), firstHeadImage);
                if (!TextUtils.isEmpty(firstRank.getScore())) {
                    firstCharmText.setVisibility(View.VISIBLE);
                    firstCharmText.setText("魅力值："+firstRank.getScore());
                } else {
                    firstCharmText.setVisibility(View.INVISIBLE);
                }

                secondNameText.setText(TextUtils.isEmpty(secondRank.getNickname()) ? "" : secondRank.getNickname());
                if (getActivity() != null)
                    GlideUtils.loadHeadAvatar(getActivity(), secondRank.getHeadimage120(), secondHeadImage);
                if (!TextUtils.isEmpty(secondRank.getScore())) {
                    secondCharmText.setVisibility(View.VISIBLE);
                    secondCharmText.setText("魅力值："+secondRank.getScore());
                } else {
                    secondCharmText.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.equals("1", firstRank.getStatus())) {
                    //show playing
                    firstFollowLayout.setVisibility(View.GONE);
                    firstPlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(firstPlayingIcon);
                } else {
                    //show follow
                    firstFollowLayout.setVisibility(View.VISIBLE);
                    firstPlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", firstRank.getFollow())) {
                        firstFollowText.setText(R.string.mbop_has_attention);
                        firstFollowText.setSelected(true);
                    } else {
                        firstFollowText.setText(R.string.mbop_attention);
                        firstFollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", secondRank.getStatus())) {
                    //show playing
                    secondFollowLayout.setVisibility(View.GONE);
                    secondPlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(secondPlayingIcon);
                } else {
                    //show follow
                    secondFollowLayout.setVisibility(View.VISIBLE);
                    secondPlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", secondRank.getFollow())) {
                        secondFollowText.setText(R.string.mbop_has_attention);
                        secondFollowText.setSelected(true);
                    } else {
                        secondFollowText.setText(R.string.mbop_attention);
                        secondFollowText.setSelected(false);
                    }
                }


                thirdRank = null;
                thirdNameText.setText("虚位以待");
                thirdCharmText.setVisibility(View.INVISIBLE);
                thirdPlayingLayout.setVisibility(View.GONE);
                thirdFollowLayout.setVisibility(View.GONE);
                if (getActivity() != null)
                    Glide.with(getActivity()).clear(thirdHeadImage);

                // Two calls, each given the current first element, so they target what were
                // entries 0 and 1.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));

            } else {
                // Three or more entries: all podium slots are filled from indices 0 to 2, and
                // nothing is reset to a placeholder.
                firstRank = rankList.get(0);
                secondRank = rankList.get(1);
                thirdRank = rankList.get(2);

                firstNameText.setText(TextUtils.isEmpty(firstRank.getNickname()) ? "" : firstRank.getNickname());
                if (getActivity() != null)
                    GlideUtils.loadHeadAvatar(getActivity(), firstRank.getHeadimage120(), firstHeadImage);
                if (!TextUtils.isEmpty(firstRank.getScore())) {
                    firstCharmText.setVisibility(View.VISIBLE);
                    firstCharmText.setText("魅力值："+firstRank.getScore());
                } else {
                    firstCharmText.setVisibility(View.INVISIBLE);
                }

                secondNameText.setText(TextUtils.isEmpty(secondRank.getNickname()) ? "" : secondRank.getNickname());
                if (getActivity() != null)
                    GlideUtils.loadHeadAvatar(getActivity(), secondRank.getHeadimage120(), secondHeadImage);
                if (!TextUtils.isEmpty(secondRank.getScore())) {
                    secondCharmText.setVisibility(View.VISIBLE);
                    secondCharmText.setText("魅力值："+secondRank.getScore());
                } else {
                    secondCharmText.setVisibility(View.INVISIBLE);
                }

                thirdNameText.setText(TextUtils.isEmpty(thirdRank.getNickname()) ? "" : thirdRank.getNickname());
                if (getActivity() != null)
                    GlideUtils.loadHeadAvatar(getActivity(), thirdRank.getHeadimage120(), thirdHeadImage);
                if (!TextUtils.isEmpty(thirdRank.getScore())) {
                    thirdCharmText.setVisibility(View.VISIBLE);
                    thirdCharmText.setText("魅力值："+thirdRank.getScore());
                } else {
                    thirdCharmText.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.equals("1", firstRank.getStatus())) {
                    //show playing
                    firstFollowLayout.setVisibility(View.GONE);
                    firstPlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(firstPlayingIcon);
                } else {
                    //show follow
                    firstFollowLayout.setVisibility(View.VISIBLE);
                    firstPlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", firstRank.getFollow())) {
                        firstFollowText.setText(R.string.mbop_has_attention);
                        firstFollowText.setSelected(true);
                    } else {
                        firstFollowText.setText(R.string.mbop_attention);
                        firstFollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", secondRank.getStatus())) {
                    //show playing
                    secondFollowLayout.setVisibility(View.GONE);
                    secondPlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(secondPlayingIcon);
                } else {
                    //show follow
                    secondFollowLayout.setVisibility(View.VISIBLE);
                    secondPlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", secondRank.getFollow())) {
                        secondFollowText.setText(R.string.mbop_has_attention);
                        secondFollowText.setSelected(true);
                    } else {
                        secondFollowText.setText(R.string.mbop_attention);
                        secondFollowText.setSelected(false);
                    }
                }

                if (TextUtils.equals("1", thirdRank.getStatus())) {
                    //show playing
                    thirdFollowLayout.setVisibility(View.GONE);
                    thirdPlayingLayout.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.NORMAL).dontAnimate();
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(R.drawable.attentandrecomment_item_being).apply(options).into(thirdPlayingIcon);
                } else {
                    //show follow
                    thirdFollowLayout.setVisibility(View.VISIBLE);
                    thirdPlayingLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", thirdRank.getFollow())) {
                        thirdFollowText.setText(R.string.mbop_has_attention);
                        thirdFollowText.setSelected(true);
                    } else {
                        thirdFollowText.setText(R.string.mbop_attention);
                        thirdFollowText.setSelected(false);
                    }
                }

                // Three calls, each given the current first element, target what were entries 0, 1
                // and 2; any entries from index 3 on stay for the adapter.
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
                rankList = RankListUtils.removeRank(rankList, rankList.get(0));
            }

        }
    }

    /**
     * Loading and empty both show errorLayout; only empty adds noDataLayout, whose click listener
     * starts a retry. The data state hides all three of those.
     */
    private void showState(int state) {
        if (state == STATE_LOADING) {
            ViewVisibilityUtils.setGone(dataLayout);
            ViewVisibilityUtils.setVisible(errorLayout);
            ViewVisibilityUtils.setVisible(loadingLayout);
            ViewVisibilityUtils.setGone(noDataLayout);
        } else if (state == STATE_DATA) {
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
     * Slot clicks pass the slot's rank field to jumpToRankUser even when it was reset to null.
     * Follow clicks check for null first. A no-data tap marks a retry and then refreshes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num1:
                CommonUtils.jumpToRankUser(getActivity(), firstRank, rankType);
                break;
            case R.id.ll_num2:
                CommonUtils.jumpToRankUser(getActivity(), secondRank, rankType);
                break;
            case R.id.ll_num3:
                CommonUtils.jumpToRankUser(getActivity(), thirdRank, rankType);
                break;
            case R.id.tv_follow_num1:
                if (firstRank != null) toggleFollow(firstRank);
                break;
            case R.id.tv_follow_num2:
                if (secondRank != null) toggleFollow(secondRank);
                break;
            case R.id.tv_follow_num3:
                if (thirdRank != null) toggleFollow(thirdRank);
                break;
            case R.id.ll_no_data:
                isRetrying = true;
                if (null != refreshLayout) onRefresh(refreshLayout);
                break;
        }
    }

    /**
     * Returns null; the view is inflated in onCreateView below.
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Inflates the shared refresh-list layout. bindViews then looks up views, builds the adapter
     * and header, starts loading and registers the receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_common_refresh_list_fragment, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Unregisters the receiver added in registerFilterReceiver; it runs in onDestroy rather than
     * when the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != filterReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
        }
    }

    /**
     * Refreshes each time the fragment becomes visible, but only after the views exist. Before
     * onCreateView, refreshLayout is null, so the first load is left to setupViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.logError(TAG,"Fragment1");
            if (null != refreshLayout) {
                onRefresh(refreshLayout);
            }
        }
    }

    /**
     * The refresh_layout and loading_layout ids come from a different R class than the other ids.
     * setupViews is called last because it uses every view looked up here.
     */
    private void bindViews(View rootView) {
        dataLayout = (LinearLayout) rootView.findViewById(R.id.ll_data);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_error);
        loadingLayout = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.tv_no_data);

        setupViews();
    }

    /**
     * position is used directly as an index into rankList, the list last given to the adapter
     * after podium processing. The only guard is that the list is not empty.
     */
    @Override
    public void onFollowClick(int position) {
        if (rankList.size() > 0)
            toggleFollow(rankList.get(position));
    }

    /**
     * Clears the list before loading, so a successful response always replaces the entries rather
     * than adding to them.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefreshing = true;
        rankList.clear();
        loadRankList();
    }

    /**
     * add header view
     */
    private void addHeaderView(RecyclerView rv) {
        // Inflated with the RecyclerView as parent but not attached (false), because the adapter
        // places it as its header view.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_anchor_list_header, rv, false);
        secondRankLayout = (LinearLayout) headerView.findViewById(R.id.ll_num2);
        secondHeadImage = (CircularImageView) headerView.findViewById(R.id.iv_head_num2);
        secondNameText = (TextView) headerView.findViewById(R.id.tv_name_num2);
        secondCharmText = (TextView) headerView.findViewById(R.id.tv_charm_num2);
        secondFollowLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow_num2);
        secondFollowText = (TextView) headerView.findViewById(R.id.tv_follow_num2);
        secondPlayingLayout = (LinearLayout) headerView.findViewById(R.id.ll_playing_num2);
        secondPlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num2);

        firstRankLayout = (LinearLayout) headerView.findViewById(R.id.ll_num1);
        firstHeadImage = (CircularImageView) headerView.findViewById(R.id.iv_head_num1);
        firstNameText = (TextView) headerView.findViewById(R.id.tv_name_num1);
        firstCharmText = (TextView) headerView.findViewById(R.id.tv_charm_num1);
        firstFollowLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow_num1);
        firstFollowText = (TextView) headerView.findViewById(R.id.tv_follow_num1);
        firstPlayingLayout = (LinearLayout) headerView.findViewById(R.id.ll_playing_num1);
        firstPlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num1);

        thirdRankLayout = (LinearLayout) headerView.findViewById(R.id.ll_num3);
        thirdHeadImage = (CircularImageView) headerView.findViewById(R.id.iv_head_num3);
        thirdNameText = (TextView) headerView.findViewById(R.id.tv_name_num3);
        thirdCharmText = (TextView) headerView.findViewById(R.id.tv_charm_num3);
        thirdFollowLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow_num3);
        thirdFollowText = (TextView) headerView.findViewById(R.id.tv_follow_num3);
        thirdPlayingLayout = (LinearLayout) headerView.findViewById(R.id.ll_playing_num3);
        thirdPlayingIcon = (ImageView) headerView.findViewById(R.id.iv_playing_num3);

        // Whole-slot layouts and follow texts all route to onClick, which tells them apart by view
        // id.
        firstRankLayout.setOnClickListener(this);
        secondRankLayout.setOnClickListener(this);
        thirdRankLayout.setOnClickListener(this);

        firstFollowText.setOnClickListener(this);
        secondFollowText.setOnClickListener(this);
        thirdFollowText.setOnClickListener(this);

        if (adapter != null)
            adapter.setHeaderView(headerView);

    }

    /**
     * 手动点击操作点击关注/取消关注
     */
    private void toggleFollow(RankInfo rankInfo) {
        // An entry with an empty follow value is ignored. "0" sends a follow request; any other
        // non-empty value sends an unfollow request. A true result reloads the whole list so the
        // follow flags come from the server again.
        if (!TextUtils.isEmpty(rankInfo.getFollow())) {
            boolean shouldFollow = TextUtils.equals("0", rankInfo.getFollow());
            new FollowRequest(getActivity(), false, shouldFollow, rankInfo.getUid()) {
                @Override
                protected void onFollowResult(Boolean result) {
                    if (result && refreshLayout != null) {
                        onRefresh(refreshLayout);
                    }
                }
            };
        }
    }

}
