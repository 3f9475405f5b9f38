/*
 * Friend search page: the user types a query, runs it from the search row or the Enter key, and
 * sees matches under sticky headers that group them by how they matched. Tapping a match opens
 * FriendSearchResultFragment. Setup follows the lazy-load order: initViews binds views, initData
 * builds the list, decoration and adapter and requests the friend limit, and onLazyLoad attaches
 * the listeners. dataList is shared by the adapter and the group decoration, so each change to it
 * is followed by notifyDataSetChanged. showLimit, set from the limit response, decides whether the
 * count row shows whenever the query is empty.
 */
package com.ixvavel.sixninexiu.fragment.friend;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.SearchFriendAdapter;
import com.ixvavel.sixninexiu.bean.FriendLimitBean;
import com.ixvavel.sixninexiu.bean.SearchFriendDataBean;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.LazyLoadFragment;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.decoration.DecorationRecyclerView;
import com.ixvavel.sixninexiu.view.decoration.listener.GroupCallback;
import com.ixvavel.sixninexiu.view.decoration.GroupDecoration;
import com.ixvavel.sixninexiu.view.dialog.FriendLimitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友查找
 */
public class SearchFriendFragment extends LazyLoadFragment implements View.OnClickListener, BaseRecyclerAdapter.ItemClickListener {

    private TextView titleText;
    private EditText searchEdit;
    private ImageView clearButton;
    private LinearLayout searchLayout;
    private LinearLayout topLayout;
    private TextView searchHint;
    private DecorationRecyclerView recyclerView;
    private GroupDecoration decoration;
    private SearchFriendAdapter adapter;
    private List<SearchFriendDataBean.DataBean> dataList;
    private StateView stateView;
    private TextView emptyText;
    private LinearLayout numLayout;
    private TextView numText;
    private TextView tuleText;
    private TextView topSearchText;
    /**
     * A value of 1 shows the friend count row and any other value hides it; it stays 0 until the
     * limit response arrives, so the row stays hidden before then.
     */
    private int showLimit;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit, including the clear button's reset, updates the results and the search
            // row through onSearchTextChanged.
            onSearchTextChanged(editable);
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Acts only on the key-down of Enter, so one press does not search twice; blank text
            // just hides the keyboard.
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim()))
                    searchFriends();
                else
                    CommonUtils.hideSoftKeyboard(getActivity());
            }
            // Returning false lets the EditText handle the key as usual.
            return false;
        }
    };

    /**
     * Drops a source that is exactly one space, so typed spaces are removed one key at a time:
     * typing a, space, b gives "ab". Multi-character input such as pasted "a b" is kept, and the
     * query is only trimmed later.
     */
    private InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
        if (source.equals(" "))
            return "";
        return null;
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_friends;
    }

    /**
     * Requests the friend limit from initData; the result only updates showLimit, the count text
     * and the count row.
     */
    private void createdDo() {
        ApiRequestHelper.getInstance().getRequestFriendLimit(new ApiCallbacks.FriendLimitCallback() {
            @Override
            public void onResult(FriendLimitBean bean) {
                showFriendLimit(bean);
            }
        });
    }

    /**
     * 查找好友
     */
    private void searchFriends() {
        // adapter is null until initData has run, and searching before then would touch an unset
        // list and state view.
        if (adapter == null) {
            return;
        }
        CommonUtils.hideSoftKeyboard(getActivity());
        // Hides the search row and any old empty notice while the loading state shows.
        searchLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        StateViewHelper.showLoading(stateView, dataList);
        // The query is the trimmed text; the callback goes to showSearchResult, which restores the
        // content view.
        ApiRequestHelper.getInstance().searchFriend(searchEdit.getText().toString().trim(), new ApiCallbacks.SearchFriendCallback() {
            @Override
            public void onResult(SearchFriendDataBean bean) {
                showSearchResult(bean);
            }
        });
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        titleText = rootView.findViewById(com.rg.ui.R.id.title);
        searchEdit = rootView.findViewById(R.id.et_search);
        clearButton = rootView.findViewById(R.id.iv_clear);
        searchLayout = rootView.findViewById(R.id.ll_search);
        topLayout = rootView.findViewById(R.id.ll_top);
        searchHint = rootView.findViewById(R.id.tv_search);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        stateView = rootView.findViewById(R.id.sv_state_view);
        emptyText = rootView.findViewById(R.id.tv_empty);
        numLayout = rootView.findViewById(R.id.ll_num);
        numText = rootView.findViewById(R.id.tv_num);
        tuleText = rootView.findViewById(R.id.tv_tule);
        topSearchText = rootView.findViewById(R.id.tv_search_top);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleText.setText("添加好友");
        searchEdit.setFilters(new InputFilter[]{spaceFilter});
        dataList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Group names come from dataList as filled by assignGroupNames; for positions past the end
        // of the list, both methods return null instead of throwing, for example right after the
        // list was cleared.
        decoration = GroupDecoration.Builder.init(new GroupCallback() {
            @Override
            public String getGroupName(int position) {
                return dataList.size() > position
                        ? dataList.get(position).getGroupName()
                        : null;
            }

            @Override
            public View getGroupView(int position) {
                if (dataList.size() > position) {
                    // A new header view is inflated on each call and titled with that item's group
                    // name.
                    View view = getLayoutInflater().inflate(R.layout.layout_for_list_group, null, false);
                    TextView textView = view.findViewById(R.id.tv_title);
                    textView.setText(dataList.get(position).getGroupName());
                    return view;
                }
                return null;
            }
        }).setSticky(true).setGroupHeight(CommonUtils.dpToPx(getActivity(), 30.0F)).build();
        recyclerView.addItemDecoration(decoration);
        adapter = new SearchFriendAdapter(dataList);
        recyclerView.setAdapter(adapter);
        createdDo();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Listeners are attached only here; before this runs, taps and typing do not change the
        // list.
        clearButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        tuleText.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        // This relies on initData having already created adapter.
        adapter.setItemClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(keyListener);
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the throttle check are dropped, so rapid repeated taps do not start
        // several searches or dialogs.
        if (CommonUtils.isTapThrottled600())
            return;
        switch (v.getId()) {
            case R.id.ll_top:
                // Animates the top row away together with the top search text and the edit field.
                ViewAnimations.slideAwayFromView(getActivity(), topLayout, topSearchText, searchEdit);
                break;
            case R.id.ll_search:
                searchFriends();
                break;
            case R.id.tv_tule:
                FriendLimitDialog.create(getActivity()).show();
                break;
            case R.id.iv_clear:
                // Setting empty text fires the watcher, whose empty branch hides the clear button
                // and search row and clears the results.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (CommonUtils.isTapThrottled600())
            return;
        if (getActivity() == null || dataList == null)
            return;
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        Bundle bundle = new Bundle();
        // The position comes from the adapter over dataList, so the uid matches the tapped row; it
        // travels under "bundle" with key "targetUid", which FriendSearchResultFragment reads from
        // its arguments.
        bundle.putString("targetUid", dataList.get(position).getUid());
        intent.putExtra("bundle", bundle);
        intent.putExtra("CLASSFRAMENT", FriendSearchResultFragment.class);
        startActivity(intent);
    }

    /**
     * 更新搜索文字
     *
     * @param editable editable
     */
    private void onSearchTextChanged(Editable editable) {
        emptyText.setVisibility(View.GONE);
        // Any non-empty text makes earlier results stale: they are cleared and the search row
        // offering the text appears; for example, typing abc shows "搜索：abc".
        if (editable.length() > 0) {
            if (dataList != null && dataList.size() > 0) {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
            numLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            searchHint.setText(String.format("搜索：%s", editable.toString()));
        } else {
            if (dataList != null && dataList.size() > 0 && adapter != null) {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
            clearButton.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            // With the query empty, the count row returns only if the limit response set showLimit
            // to 1.
            numLayout.setVisibility(showLimit == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 好友上限展示
     *
     * @param bean FriendLimitBean
     */
    private void showFriendLimit(FriendLimitBean bean) {
        if (bean == null || bean.getData() == null)
            return;
        FriendLimitBean.DataBean dataBean = bean.getData();
        showLimit = dataBean.getShowLimit();
        numLayout.setVisibility(showLimit == 1 ? View.VISIBLE : View.GONE);
        // Shows the used and maximum counts in full-width brackets; for example, limitNum 3 and
        // upperNum 50 give "（3/50）".
        numText.setText(String.format("（%s/%s）", dataBean.getLimitNum(), dataBean.getUpperNum()));
    }

    /**
     * Sets each item's group name from its label: 1 gives 用户ID, 2 gives 靓号, 3 gives 房间号 and 4
     * gives 昵称, while other labels leave the name untouched. It changes the items of the given
     * list and returns that same list.
     */
    private List<SearchFriendDataBean.DataBean> assignGroupNames(List<SearchFriendDataBean.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getLabel() == 1)
                data.get(i).setGroupName("用户ID");
            else if (data.get(i).getLabel() == 2)
                data.get(i).setGroupName("靓号");
            else if (data.get(i).getLabel() == 3)
                data.get(i).setGroupName("房间号");
            else if (data.get(i).getLabel() == 4)
                data.get(i).setGroupName("昵称");
        }
        return data;
    }

    /**
     * 查找好友结果
     *
     * @param bean 查找结果的bean
     */
    private void showSearchResult(SearchFriendDataBean bean) {
        // The loading state ends whatever the outcome.
        stateView.showContent();
        if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
            // A null or empty result only shows the empty notice and leaves dataList as it was.
            emptyText.setVisibility(View.VISIBLE);
        } else {
            dataList.clear();
            // Clears the decoration's cache before the list changes, so headers are built for the
            // new items.
            decoration.clearCache();
            dataList.addAll(assignGroupNames(bean.getData()));
            // Gives the adapter the trimmed query, the same form that searchFriends sends.
            adapter.setKeyword(searchEdit.getText().toString().trim());
            adapter.notifyDataSetChanged();
        }
    }
}
