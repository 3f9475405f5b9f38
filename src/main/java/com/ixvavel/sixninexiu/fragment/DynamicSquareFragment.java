/*
 * Shows a paged, pull-to-refresh list of dynamics for the showType given to newInstance. initViews
 * finds the views, initData reads showType and builds the adapter, and onLazyLoad wires the
 * refresh listeners. The first page loads on first visibility or whenever onVisible finds the list
 * empty. loadDynamics fetches through ApiRequestHelper and, by the callback's type code, updates
 * the state view and refresh layout and either replaces the rows or appends a page. Broadcasts
 * adjust counts, remove the adapter's current item, or trigger a delayed reload through handler.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.dialog.CommentListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表
 */
public class DynamicSquareFragment extends LazyLoadFragment
        implements OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    /**
     * Argument key written by newInstance and read back in initData.
     */
    private static final String SHOW_TYPE_KEY = "show_type";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateView stateView;
    /**
     * Runs delayed reloads; onDestroyView clears and nulls it, and onCreateView makes a new one.
     */
    private Handler handler = new Handler();

    private int showType;
    private List<Dynamic> dynamicList;
    private DynamicListAdapter dynamicAdapter;
    /**
     * Value passed as the id for the next load-more: set to 1 after a refresh and raised by one
     * per appended page, e.g. a refresh gives 1, a load-more sends 1 and on success it becomes 2.
     */
    private int pageIndex;
    /**
     * False while a request is in flight; onVisible passes it to shouldShowEmpty to decide on a
     * reload.
     */
    private boolean loaded;//数据是否已返回

    /**
     * showType travels in the arguments bundle so it survives recreation of the fragment.
     */
    public static DynamicSquareFragment newInstance(int showType) {
        DynamicSquareFragment dynamicMessageFragment = new DynamicSquareFragment();
        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE_KEY, showType);
        dynamicMessageFragment.setArguments(args);
        return dynamicMessageFragment;
    }

    /**
     * A retry from the state view reloads from page 0 and replaces the rows.
     */
    @Override
    public void onStateRefresh() {
        // 调用动态列表接口
        loadDynamics(0, true);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Listeners are attached here, so refresh and load-more gestures do nothing before
        // onLazyLoad.
        stateView.setOnRefreshListener(this);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadDynamics(0, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (StateViewHelper.shouldShowEmpty(stateView, dynamicAdapter.getItems(), loaded)) {
            //当前状态无数据 即loadData未返回成功  重新加载
            loadDynamics(0, true);
        }
    }

    /**
     * Releases the adapter's player; onReceive calls this for action_hide_photo_view.
     */
    public void markCreated() {
        if (dynamicAdapter != null) {
            dynamicAdapter.releasePlayer();
        }
    }

    public DynamicListAdapter getDynamicAdapter() {
        return dynamicAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending delayed reloads are dropped and handler is nulled, so scheduleRefresh does
        // nothing until a new view is made.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_dynamic;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Each action added here reaches onReceive; the first three update or remove a row, the
        // rest reload or release the player.
        intentFilter.addAction("android.dynamic.square.refersh");
        intentFilter.addAction("com.nineshow.dynamic.comment");
        intentFilter.addAction("com.nineshow.dynamic.praise");
        intentFilter.addAction("com.nineshow.logout");
        intentFilter.addAction("com.nineshow.login");
        intentFilter.addAction("photo_share_activity");
        intentFilter.addAction("action_hide_photo_view");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {

        // Row updates apply only to the Dynamic the adapter returns from getData(), and only when
        // its uid equals the broadcast's uid.
        if (bundle != null && dynamicAdapter != null) {
            String uid = bundle.getString("uid");
            if (uid != null && dynamicAdapter.getData() != null && uid.equals(dynamicAdapter.getData().getInfo().getUid())) {
                if ("com.nineshow.dynamic.comment".equals(action)) {//动态评论刷新
                    boolean isComment = bundle.getBoolean("isComment");
                    // isComment true adds one reply and false removes one, e.g. replynum 5 with
                    // isComment false becomes 4.
                    dynamicAdapter.getData().setReplynum(isComment ? dynamicAdapter.getData().getReplynum() + 1 : dynamicAdapter.getData().getReplynum() - 1);
                    dynamicAdapter.notifyDataSetChanged();
                } else if ("com.nineshow.dynamic.praise".equals(action)) {//动态点赞刷新
                    Logger.logError("onReceive", "点赞刷新数据");
                    // Each praise broadcast adds one to upnum and marks the item praised.
                    dynamicAdapter.getData().setUpnum(dynamicAdapter.getData().getUpnum() + 1);
                    dynamicAdapter.getData().setIspraise(1);
                    dynamicAdapter.notifyDataSetChanged();
                } else if ("android.dynamic.square.refersh".equals(action)) {// 动态删除刷新
                    if (dynamicAdapter != null) {
                        // Removes that current item from the shown rows.
                        dynamicAdapter.getItems().remove(dynamicAdapter.getData());
                        dynamicAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Login or logout reloads only when the bundle sets isFresh and currentUser matches the
        // new state: present after login, null after logout.
        if ("com.nineshow.login".equals(action)) {//登录后刷新
            if (bundle != null && bundle.getBoolean("isFresh")) {
                if (NineShowApplication.currentUser != null) {
                    scheduleRefresh();
                }
            }
        } else if ("com.nineshow.logout".equals(action)) {//退出后刷新
            if (bundle != null && bundle.getBoolean("isFresh")) {
                if (NineShowApplication.currentUser == null) {
                    scheduleRefresh();
                }
            }
        } else if (TextUtils.equals(action, "photo_share_activity")){
            // A photo share always schedules a reload, with or without a bundle.
            scheduleRefresh();
        } else if ("action_hide_photo_view".equals(action)) {
            markCreated();
        }

    }

    private void scheduleRefresh() {
        // Null after onDestroyView, so a broadcast then schedules nothing.
        if (handler == null) return;
        // Each call posts its own reload 800 ms later; reloads posted earlier stay queued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDynamics(0, true);
            }
        }, 800);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadDynamics(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Load-more sends pageIndex as the dynamicId and keeps the current rows, since isRefresh
        // is false.
        loadDynamics(pageIndex, false);
    }

    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs only for the first view; the handler dropped in onDestroyView comes back here.
        if (handler == null) {
            handler = new Handler();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        super.initViews(inflater, container, savedInstance);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        stateView = (StateView) rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstance) {
        super.initData(savedInstance);
        Bundle args = getArguments();
        // Without arguments showType falls back to 0.
        showType = args != null ? args.getInt(SHOW_TYPE_KEY) : 0;
        dynamicList = new ArrayList<Dynamic>();
        initAdapter();
    }

    private void initAdapter() {
        // initAdapter does nothing until initViews has found recyclerView.
        if (recyclerView == null){
            return;
        }
        dynamicAdapter = new DynamicListAdapter(getActivity(), dynamicList, TextFormatter.getInstance(),
                true, showType == 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.setCommentClickListener(new DynamicListAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(int position, Dynamic item) {
                // The dialog needs the activity's fragment manager, so taps while detached are
                // ignored.
                if (getActivity() == null) return;
                CommentListDialog.newInstance(item).show(getActivity().getSupportFragmentManager(), "CommentListFragmentDialog");
            }
        });
    }

    /**
     * 加载动态列表
     */
    private void loadDynamics(final int dynamicId, final boolean isRefresh) {
        // Nothing loads before initData has built the adapter.
        if (dynamicAdapter == null) return;
        loaded = false;
        // loaded is cleared and the loading state shown while the request runs; the callback sets
        // loaded back to true for every type code.
        StateViewHelper.showLoading(stateView, dynamicAdapter.getItems());
        ApiRequestHelper.getInstance().getDynamicList(showType, dynamicId, new ApiCallbacks.DynamicResultCallback() {

            @Override
            public void onResult(DynamicResultInfo dynamicResultInfo, int type) {
                loaded = true;
                // Type 2 shows the empty state and type 3 shows content or empty with the current
                // rows; types 0 and 1 apply the result, and any other code only sets loaded.
                if (type == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showEmptyState(stateView, dynamicAdapter.getItems());

                } else if (type == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, dynamicAdapter.getItems(), false);

                } else if (type == 0) {
                    // For type 0 a refresh replaces the rows and resets pageIndex to 1, while a
                    // load-more adds nothing and is the only branch passing true to
                    // setRefreshFinished.
                    if (isRefresh) {
                        pageIndex = 1;
                        dynamicAdapter.setItems(dynamicResultInfo.getData());
                        StateViewHelper.setRefreshFinished(refreshLayout, false);
                    } else {
                        StateViewHelper.setRefreshFinished(refreshLayout, true);
                    }
                    StateViewHelper.showContentOrEmpty(stateView, dynamicAdapter.getItems(), false);
                } else if (type == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, dynamicAdapter.getItems(), true);
                    // For type 1 a refresh builds a new adapter on dynamicList before setting the
                    // rows, while a load-more appends them and moves pageIndex on by one.
                    if (isRefresh) {
                        pageIndex = 1;
                        initAdapter();
                        dynamicAdapter.setItems(dynamicResultInfo.getData());
                    } else {
                        pageIndex += 1;
                        dynamicAdapter.addItems(dynamicResultInfo.getData());
                    }
                }

            }
        });
    }

    public void setHostFragment(HostFragment host) {}

    @Override
    public String getFragmentTag() {
        return "动态广场";
    }

    // c5: the dynamics page that holds this one, as FollowFragment keeps it
    private DynamicCommentFragment listener;

    public void setListener(DynamicCommentFragment listener) {
        this.listener = listener;
    }
}
