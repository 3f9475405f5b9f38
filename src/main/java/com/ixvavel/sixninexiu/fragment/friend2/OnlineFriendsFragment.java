/*
 * Loads the online friends list and shows it in a grouped RecyclerView with pull-to-refresh.
 * initViews finds the views, and initData creates the friends list that the adapter and the
 * group-header decoration share. onLazyLoad connects the click and refresh listeners, and
 * onFirstVisible starts the first load with a loading state. Each response goes to showFriends,
 * which rebuilds friends in place in this order: anchors first, then the letter groups, then the
 * "#" group. Tapping a row opens a one-to-one chat in ConversationActivity.
 */
package com.ixvavel.sixninexiu.fragment.friend2;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ConversationActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.FriendsListAdapter;
import com.ixvavel.sixninexiu.bean.FriendListDataBean;
import com.ixvavel.sixninexiu.bean.UserListBean;
import com.ixvavel.sixninexiu.common.chat.ChatConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.fragment.LazyLoadFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.decoration.DecorationRecyclerView;
import com.ixvavel.sixninexiu.view.decoration.GroupDecoration;
import com.ixvavel.sixninexiu.view.decoration.listener.GroupCallback;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  在线好友列表
 */

public class OnlineFriendsFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener, BaseRecyclerAdapter.ItemClickListener {


    private DecorationRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private StateView stateView;
    private SmartRefreshLayout refreshLayout;

    private FriendsListAdapter adapter;
    /**
     * This one list is shared by the adapter and the decoration callbacks. It is only cleared and
     * refilled, never replaced, so both always read the same rows.
     */
    private List<UserListBean> friends;
    private GroupDecoration groupDecoration;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_friends;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        stateView = rootView.findViewById(R.id.sv_state_view);
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        friends = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        groupDecoration = GroupDecoration.Builder.init(new GroupCallback() {
            @Override
            public String getGroupName(int position) {
                // Returns null for positions past the end of the list; for example, with 5
                // friends, position 5 gives null.
                return friends.size() > position ? friends.get(position).getGroupName() : null;
            }

            @Override
            public View getGroupView(int position) {
                if (friends.size() > position) {
                    // Inflates a new header view on each call. Caching is enabled, which is why
                    // showFriends clears the decoration cache before rebuilding the list.
                    View view = getLayoutInflater().inflate(R.layout.layout_for_list_group, null, false);
                    TextView textView = view.findViewById(R.id.tv_title);
                    textView.setText(friends.get(position).getGroupName());
                    return view;
                }
                return null;
            }
        }).setCacheEnable(true).setGroupHeight(CommonUtils.dpToPx(getActivity(), 30.0F)).build();
        recyclerView.addItemDecoration(groupDecoration);
        adapter = new FriendsListAdapter(friends);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        adapter.setItemClickListener(this);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        refreshList(false);
    }

    /**
     * Does nothing before initData has created the adapter. Only non-manual loads show the loading
     * state; pull-to-refresh and the refresh broadcast pass true and skip it.
     */
    private void refreshList(final boolean mManualRefresh) {
        if (adapter == null) {
            return;
        }
        if (!mManualRefresh) {
            StateViewHelper.showLoading(stateView, friends);
        }
        //获取在线的好友列表
        ApiRequestHelper.getInstance().getOnlineFriendList(new ApiCallbacks.FriendListCallback() {

            @Override
            public void onResult(FriendListDataBean dataBean) {
                // Every result goes to showFriends, including a null bean.
                showFriends(dataBean);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshList(true);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        switch (v.getId()) {

        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int tid, Bundle mBundle) {
        super.onReceive(action, tid, mBundle);
        if (
                "action_friend_list_refersh".equals(action)) {
            refreshList(true);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("action_friend_list_refersh");
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps that fall inside the throttle window are ignored.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        openConversation(position);
    }

    private void showFriends(FriendListDataBean dataBean) {
        // Content is shown and the refresh spinner finished before any checks, so both happen even
        // for a null result.
        stateView.showContent();
        refreshLayout.finishRefresh();
        // A null result returns before friends is cleared, so the earlier rows stay on screen with
        // the empty layout shown over them.
        if (dataBean == null || dataBean.getData() == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        List<UserListBean> anchorList = dataBean.getData().getAnthorList();
        List<FriendListDataBean.DataBean.ListBean> userList = dataBean.getData().getUserList();
        // The list and the cached headers are cleared together before refilling, so cached header
        // views are not reused for positions that have changed.
        friends.clear();
        groupDecoration.clearCache();
        // When both lists are empty, the cleared list is still passed on to the adapter before the
        // method returns.
        if ((anchorList == null || anchorList.size() == 0) && (userList == null || userList.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        if (anchorList != null && anchorList.size() > 0) {
            List<UserListBean> markAnchorList = markAnchorGroup(anchorList);
            friends.addAll(markAnchorList);
        }
        //"#"分组放到最后
        FriendListDataBean.DataBean.ListBean hListBean = null;
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                FriendListDataBean.DataBean.ListBean listBean = userList.get(i);
                // Groups that are null or have no users are skipped.
                if (listBean == null || listBean.getUseres() == null || listBean.getUseres().size() <= 0) {
                    continue;
                }
                // The "#" group is held aside and added last. If more than one "#" group arrives,
                // only the last one is kept.
                if (TextUtils.equals(listBean.getFirst_case(), "#")) {
                    hListBean = userList.get(i);
                    continue;
                } else {
                    List<UserListBean> markGroupList = markGroup(listBean.getUseres(), listBean.getFirst_case());
                    friends.addAll(markGroupList);
                }
            }
        }
        if (hListBean != null) {
            List<UserListBean> markGroupList = markGroup(hListBean.getUseres(), hListBean.getFirst_case());
            friends.addAll(markGroupList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes the beans in place. For example, 3 anchors each get the group name "我的主播（3人）".
     */
    private List<UserListBean> markAnchorGroup(List<UserListBean> anchors) {
        for (int i = 0; i < anchors.size(); i++) {
            UserListBean bean = anchors.get(i);
            bean.setGroupName(String.format("我的主播（%s人）", anchors.size()));
        }
        return anchors;
    }

    /**
     * Labels every user with the letter and the group size; for example, 2 users under "A" each
     * get "A（2人）".
     */
    private List<UserListBean> markGroup(List<UserListBean> users, String first_case) {
        for (int i = 0; i < users.size(); i++) {
            UserListBean bean = users.get(i);
            bean.setGroupName(String.format("%s（%s人）", first_case, users.size()));
        }
        return users;
    }

    private void openConversation(int position) {
        if (getActivity() == null || friends == null) {
            return;
        }
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.C2C);
        info.setId(friends.get(position).getUid());
        // Uses the remark name unless it is null, so an empty remark name is used as it is.
        info.setChatName(friends.get(position).getRemark_name() == null ? friends.get(position).getNickname() : friends.get(position).getRemark_name());
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra(ChatConstants.ChatExtraKeys.getChatInfoKey(), info);
        intent.putExtra(ChatConstants.ChatExtraKeys.getChatSourceKey(), 0);
        getActivity().startActivity(intent);
    }


}
