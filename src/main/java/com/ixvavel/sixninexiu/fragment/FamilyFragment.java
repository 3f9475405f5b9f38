/*
 * Searches families by keyword and lists the results in a RecyclerView with load-more paging. The
 * keyboard opens 400 ms after initData. The search icon, the Enter key and the state view's retry
 * all go through search(), which trims and checks the text before starting a first-page load.
 * loadFamilies reports back with a result code: every code except 1 only updates the refresh
 * layout and the state view, while code 1 replaces the items on a first load or appends them on
 * load-more, and advances pageNumber. Tapping a result opens SubPageActivity showing
 * FamilyDetailFragment for that item.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.FamilySearchAdapter;
import com.ixvavel.sixninexiu.bean.FamilyHallResultInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.ClearableEditText;
import com.ixvavel.sixninexiu.view.StateView;

import java.io.Serializable;
import java.util.Objects;

public class FamilyFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener,
        OnRefreshLoadMoreListener, View.OnClickListener,
        View.OnKeyListener, StateView.OnStateRefreshListener {

    private ClearableEditText searchInput;
    private ImageView searchIcon;
    private TextView cancelText;
    private RecyclerView recyclerView;
    private StateView stateView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to ask for on load-more; set to 1 after the first successful search.
     */
    private int pageNumber;
    /**
     * Last keyword that passed the checks in search(). Load-more reuses it, and it stays null
     * until such a search has run.
     */
    private String keyword;
    private FamilySearchAdapter adapter;
    /**
     * Kept as a field so onDestroyView can cancel this same Runnable if it has not run yet.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showKeyboard(searchInput);
        }
    };

    private void search() {
        CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
        // The text is trimmed before the checks, so "  a " counts as one character and is
        // rejected, while "ab" starts a search.
        String input = Objects.requireNonNull(searchInput.getText()).toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(getActivity(), "请输入内容");
        } else if (input.length() < 2) {
            ToastUtils.show(getActivity(), "输入不能少于2个字");
        } else {
            keyword = input;
            loadFamilies(0, true);
        }
    }

    public static FamilyFragment newInstance() {
        return new FamilyFragment();
    }

    @Override
    public void onStateRefresh() {
        search();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        cancelText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // Pull-to-refresh stays off; only load-more is on, and it is handled by onLoadMore. The
        // listeners are attached here rather than in initViews, so taps and keys do nothing before
        // this runs.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.setItemClickListener(this);
        stateView.setOnRefreshListener(this);
        searchInput.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that fall inside the throttle window of isTapThrottled600 are dropped, which
        // prevents a double search or a double launch.
        if (CommonUtils.isTapThrottled600()) return;
        switch (v.getId()) {
            case R.id.iv_search:
                search();
                break;
            case R.id.tv_cacle:
                Objects.requireNonNull(getActivity()).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending keyboard task so it never touches the input after the view is gone.
        searchInput.removeCallbacks(showKeyboardTask);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter starts a search, so the matching key-up does not start a
        // second one; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("家族搜索");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("家族搜索");
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchInput = rootView.findViewById(R.id.et_search_content);
        cancelText = rootView.findViewById(R.id.tv_cacle);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        stateView = rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new FamilySearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        searchInput.postDelayed(showKeyboardTask, 400);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_family_search;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadFamilies(pageNumber, false);
    }

    /**
     * Refresh is turned off in onLazyLoad, so this callback is left empty.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onItemClick(View view, int position) {
        if (CommonUtils.isTapThrottled600()) return;
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FamilyDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("myFamily", false);
        // The adapter's items must be Serializable for this cast, and position indexes the
        // adapter's current list.
        bundle.putSerializable("familyHallInfo", (Serializable) adapter.getItems().get(position));
        intent.putExtra("bundle", bundle);
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    private void loadFamilies(int page, boolean firstLoad) {
        // initData creates the adapter, so calls made before it are ignored.
        if (adapter == null) return;
        StateViewHelper.showLoading(stateView, adapter.getItems());
        ApiRequestHelper.getInstance().searchFamily(page, keyword, new ApiCallbacks.FamilyHallCallback() {
            @Override
            public void onResult(FamilyHallResultInfo familyHallInfo, int code) {
                // Codes 2, 3 and 0 leave the items as they are and differ only in the refresh flag
                // and the state message; code 0 is the only one that passes true to
                // setRefreshFinished. A code outside 0 to 3 changes nothing.
                if (code == 2) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrEmpty(stateView, adapter.getItems(), false);
                } else if (code == 3) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrMessage(stateView, adapter.getItems(), false, "未找到相关家族");
                } else if (code == 0) {
                    StateViewHelper.setRefreshFinished(refreshLayout, true);
                    StateViewHelper.showContentOrMessage(stateView, adapter.getItems(), false, "未找到相关家族");
                } else if (code == 1) {
                    StateViewHelper.setRefreshFinished(refreshLayout, false);
                    StateViewHelper.showContentOrMessage(stateView, adapter.getItems(), true, "未找到相关家族");
                    // Example: a search loads page 0 and sets pageNumber to 1; the next load-more
                    // asks for page 1 and raises pageNumber to 2. A new search starts again at
                    // page 0 and resets the no-more-data state.
                    if (firstLoad) {
                        pageNumber = 1;
                        adapter.setItems(familyHallInfo.getData().getFamilyList());
                        refreshLayout.resetNoMoreData();
                    } else {
                        pageNumber = pageNumber + 1;
                        adapter.addItems(familyHallInfo.getData().getFamilyList());
                    }
                }
            }
        });
    }
}
