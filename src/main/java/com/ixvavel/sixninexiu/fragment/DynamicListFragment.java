/*
 * Shows one user's published dynamics in a paged vertical list, loaded through
 * FollowUtils.DynamicApi, and switches a StateView and a scroll view between loading, an empty
 * message and the content. Every load goes through loadDynamics. Page 0 is requested on first
 * visibility, pull-to-refresh, a state-view retry, or a reload run 800 ms after a login, logout or
 * photo-share broadcast, while load-more requests pageNum. Other broadcasts update the adapter's
 * current item in place or set the flag that decides whether back closes a photo viewer. initViews
 * must run before initData, because setupAdapter needs the RecyclerView, and refresh listeners are
 * attached only in onLazyLoad.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.FollowUtils;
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
 * 动态列表 Fragment
 */
public class DynamicListFragment extends LazyLoadFragment implements OnRefreshLoadMoreListener, StateView.OnStateRefreshListener {

    /**
     * Argument key for the profile uid, also read as a String extra from broadcasts to match
     * against the adapter's current item.
     */
    private static final String KEY_UID = "uid";

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;
    private StateView stateView;
    private NestedScrollView scrollView;

    private DynamicListAdapter dynamicAdapter;
    /**
     * Page requested by the next load-more; a refresh result sets it to 1 and only a non-refresh
     * request with resultType 1 increments it.
     */
    private int pageNum;
    private List<Dynamic> dynamicList;
    /**
     * Set from the "canBack" extra of "action_intercept_press_back"; while false, onBackPressed
     * consumes back and broadcasts "action_hide_photo_view".
     */
    private boolean canGoBack = true;

    /**
     * 用户id
     */
    private long userId;
    /**
     * True only when the logged-in user's uid equals userId; it picks which of the two empty
     * messages is shown.
     */
    private boolean isOwnProfile;
    /**
     * Used only for the delayed reloads; nulled in onDestroyView so that refreshDelayed does
     * nothing afterwards.
     */
    private Handler handler = new Handler();

    /**
     * 构造 Fragment
     *
     * @param uid uid
     * @return Fragment
     */
    public static DynamicListFragment newInstance(long uid) {
        // The uid goes into the arguments Bundle, so initData can read it back after the fragment
        // is recreated.
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_dynamic;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        this.stateView = rootView.findViewById(R.id.sv_state_view);
        this.scrollView = rootView.findViewById(R.id.scroll_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments userId is 0, and isOwnProfile below is then true only for a current
        // user whose uid is also 0.
        this.userId = getArguments() != null ? getArguments().getLong(KEY_UID) : 0L;
        this.dynamicList = new ArrayList<>();
        // If recyclerView was not found, setupAdapter leaves dynamicAdapter null and every later
        // loadDynamics call returns at once.
        this.setupAdapter();

        UserBase userBase = NineShowApplication.currentUser;
        this.isOwnProfile = userBase != null && userBase.getUid() == this.userId;
    }

    private void setupAdapter() {
        if (this.recyclerView == null) {
            return;
        }

        this.dynamicAdapter = new DynamicListAdapter(getActivity(), dynamicList, TextFormatter.getInstance(), false, false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(dynamicAdapter);
        // Comment taps open a CommentListDialog for the tapped item on the activity's fragment
        // manager, and are ignored once the fragment has no activity.
        this.dynamicAdapter.setCommentClickListener(new DynamicListAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(int position, Dynamic data) {
                if (getActivity() == null) {
                    return;
                }

                CommentListDialog.newInstance(data).show(getActivity().getSupportFragmentManager(), "CommentListFragmentDialog");
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Refresh and load-more callbacks are attached only here, so pulling the list does nothing
        // before lazy loading has run.
        if (this.refreshLayout != null) {
            this.refreshLayout.setEnableLoadMore(true);
            this.refreshLayout.setOnRefreshLoadMoreListener(this);
        }

        if (this.stateView != null) {
            this.stateView.setOnRefreshListener(this);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // First load: page 0 as a refresh, so any existing items are replaced.
        this.loadDynamics(0, true);
    }

    @Override
    public void onStateRefresh() {
        this.loadDynamics(0, true);
    }

    public void markCreated() {
        if (this.dynamicAdapter != null) {
            // Called when an "action_hide_photo_view" broadcast arrives.
            this.dynamicAdapter.releasePlayer();
        }
    }

    /**
     * 图片浏览显示时拦截返回键并关闭浏览
     */
    public boolean onBackPressed() {
        if (!canGoBack) {
            BroadcastManager.getInstance().sendBroadcast("action_hide_photo_view");
            return true;
        }

        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Each action added here is delivered to onReceive.
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.nineshow.dynamic.comment");
        filter.addAction("com.nineshow.dynamic.praise");
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("photo_share_activity");
        filter.addAction("action_intercept_press_back");
        filter.addAction("action_hide_photo_view");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.handler != null) {
            // Removing pending callbacks stops a queued 800 ms reload from running against a
            // destroyed view.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle extras) {
        // Item updates touch only the adapter's single getData() item, and only when the
        // broadcast's uid string equals that item's info uid.
        if (extras != null && this.dynamicAdapter != null) {
            String uid = extras.getString(KEY_UID);
            if (uid != null && this.dynamicAdapter.getData() != null && uid.equals(this.dynamicAdapter.getData().getInfo().getUid())) {
                if ("com.nineshow.dynamic.comment".equals(action)) {
                    boolean isComment = extras.getBoolean("isComment");
                    Log.e("onReceive", "onReceive isComment : " + isComment);
                    // isComment true adds 1 to the reply count and false subtracts 1, for example
                    // 5 becomes 6 or 4.
                    this.dynamicAdapter.getData().setReplynum(isComment ? (this.dynamicAdapter.getData().getReplynum() + 1) : (this.dynamicAdapter.getData().getReplynum() - 1));
                    this.dynamicAdapter.notifyDataSetChanged();
                } else if ("com.nineshow.dynamic.praise".equals(action)) {
                    Logger.logError("onReceive", "点赞刷新数据");
                    // A praise always adds 1 to upnum and sets ispraise to 1, whatever its
                    // previous value.
                    this.dynamicAdapter.getData().setUpnum(this.dynamicAdapter.getData().getUpnum() + 1);
                    this.dynamicAdapter.getData().setIspraise(1);
                    this.dynamicAdapter.notifyDataSetChanged();
                } else if ("android.dynamic.square.refersh".equals(action)) {
                    if (dynamicAdapter != null) {
                        // Removes the matching item, then shows the empty message and updates the
                        // scroll view if the list is now empty.
                        this.dynamicAdapter.getItems().remove(this.dynamicAdapter.getData());
                        this.dynamicAdapter.notifyDataSetChanged();
                        StateViewHelper.showContentOrMessage(this.stateView, this.dynamicAdapter.getItems(), false,
                                this.isOwnProfile ? "你还没有发布过作品哦~" : "Ta还没有发布过作品哦~");
                        StateViewHelper.setScrollViewVisibility(this.scrollView, this.dynamicAdapter.getItems(), false);
                    }
                }
            }
        }

        // These branches run whether or not the uid matched. A login reloads only when "isFresh"
        // is set and a user is present, and a logout only when "isFresh" is set and no user is
        // present.
        if ("com.nineshow.login".equals(action)) {
            if (extras != null && extras.getBoolean("isFresh")) {
                if (NineShowApplication.currentUser != null) {
                    // 刷新个人动态界面
                    this.refreshDelayed();
                }
            }
        } else if ("com.nineshow.logout".equals(action) && extras != null && extras.getBoolean("isFresh")) {
            if (NineShowApplication.currentUser == null) {
                // 刷新个人动态界面
                this.refreshDelayed();
            }
        } else if (TextUtils.equals(action, "photo_share_activity")) {
            this.refreshDelayed();
        } else if ("action_intercept_press_back".equals(action)) {
            if (extras != null) {
                // Defaults to true when the extra is absent, so back presses pass through.
                this.canGoBack = extras.getBoolean("canBack", true);
            }
        } else if ("action_hide_photo_view".equals(action)) {
            this.markCreated();
        }
    }

    private void refreshDelayed() {
        if (this.handler == null) {
            return;
        }

        // Reloads page 0 800 ms later on the main-thread handler.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDynamics(0, true);
            }
        }, 800L);
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.loadDynamics(0, true);
    }

    // 加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // After a refresh pageNum is 1, so load-more asks for page 1, the page after page 0.
        this.loadDynamics(this.pageNum, false);
    }

    private void loadDynamics(int page, boolean isRefresh) {
        if (this.dynamicAdapter == null) {
            return;
        }

        // Shows loading, based on the current items, before the request is sent.
        StateViewHelper.showLoading(this.stateView, this.dynamicAdapter.getItems());
        StateViewHelper.setScrollViewVisibility(this.scrollView, this.dynamicAdapter.getItems(), false);
        FollowUtils.DynamicApi.getInstance().loadUserDynamics(this.userId, page, new ApiCallbacks.OnDynamicResultListener() {
            @Override
            public void onResult(DynamicResultInfo data, int resultType) {
                // 2：请求失败
                if (resultType == 2) {
                    // On failure, refresh finishes and the existing items stay; pageNum is
                    // unchanged.
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, dynamicAdapter.getItems(), false);
                    StateViewHelper.setScrollViewVisibility(scrollView, dynamicAdapter.getItems(), false);
                    return;
                }

                String text = "你还没有发布过作品哦~";
                // 3：没有数据
                if (resultType == 3) {
                    // No data leaves the items as they are and shows the owner or visitor message
                    // if the list is empty.
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrMessage(stateView, dynamicAdapter.getItems(), false,
                            !isOwnProfile ? "Ta还没有发布过作品哦~" : text);
                    StateViewHelper.setScrollViewVisibility(scrollView, dynamicAdapter.getItems(), false);
                    return;
                }

                if (resultType == 0) {
                    // On resultType 0, a refresh resets pageNum to 1 and replaces the items, while
                    // load-more adds nothing and finishes with the flag true.
                    if (isRefresh) {
                        pageNum = 1;
                        dynamicAdapter.setItems(data.getData());
                        StateViewHelper.setRefreshFinished(refreshLayout, false);
                    } else {
                        StateViewHelper.setRefreshFinished(refreshLayout, true);
                    }
                    StateViewHelper.showContentOrMessage(stateView, dynamicAdapter.getItems(), false,
                            !isOwnProfile ? "Ta还没有发布过作品哦~" : text);
                    StateViewHelper.setScrollViewVisibility(scrollView, dynamicAdapter.getItems(), false);
                } else if (resultType == 1) {
                    // The state and scroll views are updated from the current items before the new
                    // page is applied.
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, dynamicAdapter.getItems(), true);
                    StateViewHelper.setScrollViewVisibility(scrollView, dynamicAdapter.getItems(), true);
                    if (isRefresh) {
                        pageNum = 1;
                        // A refresh rebuilds the adapter and rebinds it to the RecyclerView before
                        // setting the items, so the dynamicAdapter field points to a new instance.
                        setupAdapter();
                        dynamicAdapter.setItems(data.getData());
                    } else {
                        // For example, after a refresh pageNum is 1, load-more requests page 1,
                        // and this makes it 2.
                        pageNum++;
                        dynamicAdapter.addItems(data.getData());
                    }
                }
            }
        });
    }
}
