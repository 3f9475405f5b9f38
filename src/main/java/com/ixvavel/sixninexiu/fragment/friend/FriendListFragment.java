/*
 * Shows the user's friends as a grouped list with sticky headers and a letter sidebar for jumping
 * between groups. initData builds the list, the header decoration and the adapter, puts a fixed
 * new-friend row at the front through markCreated, and then requests the friend list.
 * handleFriendListData rebuilds the rows in this order: the fixed row, the anchor group, each
 * letter group, and the "#" group last. It registers each group's start index with the sidebar as
 * it goes. userList is the adapter's backing list, so every change to it is made in place and
 * followed by a notify call. updateAddFriendButton shows the add-friend controls as greyed out
 * when no phone number is bound.
 */
package com.ixvavel.sixninexiu.fragment.friend;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.FriendsListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FriendListDataBean;
import com.ixvavel.sixninexiu.bean.UserListBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.fragment.LazyLoadFragment;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.im.db.NewsRemind;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.LetterSideView;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.decoration.DecorationRecyclerView;
import com.ixvavel.sixninexiu.view.decoration.listener.GroupCallback;
import com.ixvavel.sixninexiu.view.decoration.GroupDecoration;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reloads are triggered by two broadcasts. Clicks and sidebar touches are wired only in
 * onLazyLoad.
 */
public class FriendListFragment extends LazyLoadFragment implements View.OnClickListener,BaseRecyclerAdapter.ItemClickListener {

    private TextView titleText;
    private RippleImageButton addFriendButton;
    private DecorationRecyclerView recyclerView;
    private LetterSideView letterSideView;
    private TextView indexText;
    private RelativeLayout phoneNumLayout;
    private ImageView closePhoneButton;
    private RoundTextView bindButton;
    private LinearLayout emptyLayout;
    private RoundTextView addFriendText;
    private StateView stateView;

    private FriendsListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private GroupDecoration decoration;

    /**
     * The same instance is shared by the adapter and the group callback. After initData and after
     * each reload, index 0 holds the fixed row that markCreated adds, and onItemClick relies on
     * that position.
     */
    private List<UserListBean> userList;

    /**
     * markCreated only ever sets this to true. Only onItemClick on row 0 clears it, so the red
     * point stays across reloads until that row is tapped.
     */
    private boolean hasNewFriendRedPoint;
    /**
     * Tracks whether indexText is already shown, so setVisibility(VISIBLE) is called only on the
     * first touch of a series.
     */
    private boolean indexVisible;
    /**
     * Carries the delayed hide of the index label. Its callbacks are removed in onDestroyView so a
     * pending hide does not run after the view is gone.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friends_list;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_friend_search_add_wait");
        // Both actions lead to loadFriendList, with different conditions in onReceive.
        intentFilter.addAction("action_friend_list_refersh");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
        if ("action_friend_search_add_wait".equals(action)) {
            // Bundle.getInt returns 0 for a missing key, so only an explicit is_add of 1 reloads.
            // NewFriendFragment sends that value after a request is accepted.
            if (bundle.getInt("is_add") == 1) {
                loadFriendList();
            }
        } else if ("action_friend_list_refersh".equals(action)) {
            loadFriendList();
        }
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.initViews(inflater, container, bundle);
        titleText = rootView.findViewById(com.rg.ui.R.id.title);
        addFriendButton = rootView.findViewById(R.id.right_btn);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        letterSideView = rootView.findViewById(R.id.letter_view);
        indexText = rootView.findViewById(R.id.tv_index);

        phoneNumLayout = rootView.findViewById(R.id.rl_phone_num);
        closePhoneButton = rootView.findViewById(R.id.iv_close_phone);
        bindButton = rootView.findViewById(R.id.tv_bind);
        emptyLayout = rootView.findViewById(R.id.ll_empty);

        addFriendText = rootView.findViewById(R.id.tv_add_friend);
        stateView = rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleText.setText("好友列表");
        // Runs before the list is built, so the phone banner and the button colours are right on
        // first display. onResume repeats the check.
        updateAddFriendButton();

        userList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration asks for names and header views by adapter position. Both callbacks guard
        // against positions past the end of userList and return null there. The names come from
        // the groupName that markCreated, setAnchorGroupName or setGroupName set on each row.
        decoration = GroupDecoration.Builder.init(new GroupCallback() {
            @Override
            public String getGroupName(int position) {
                if (userList.size() > position)
                    return userList.get(position).getGroupName();
                return null;
            }

            @Override
            public View getGroupView(int position) {
                if (userList.size() > position) {
                    View viewGroup = getLayoutInflater().inflate(R.layout.layout_for_list_group, null, false);
                    TextView textView = viewGroup.findViewById(R.id.tv_title);
                    textView.setText(userList.get(position).getGroupName());
                    return viewGroup;
                }
                return null;
            }
        }).setSticky(true).setGroupHeight(CommonUtils.dpToPx(getActivity(), 30f)).build();
        recyclerView.addItemDecoration(decoration);

        adapter = new FriendsListAdapter(userList);
        recyclerView.setAdapter(adapter);

        // Adds the fixed row before any data arrives, so the list shows that row while the request
        // is in flight.
        markCreated();
        adapter.notifyDataSetChanged();

        loadFriendList();
    }

    @Override
    public void onLazyLoad() {
        // Listeners are attached here rather than in initViews. Taps made before the lazy load are
        // therefore ignored.
        super.onLazyLoad();
        addFriendButton.setOnClickListener(this);
        closePhoneButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        addFriendText.setOnClickListener(this);

        adapter.setItemClickListener(this);
        letterSideView.setOnSideTouchListener(new LetterSideView.OnSideTouchListener() {
            @Override
            public void onSideTouch(String letter, int firstIndex, int secondIndex, boolean hide) {
                showIndexLabel(letter, secondIndex, hide);
                scrollToGroup(firstIndex);
            }
        });
    }

    /**
     * Appends the row rather than inserting it. Callers clear userList first, or start from a new
     * list, so the row ends up at index 0. Its red point follows the stored remind record: status
     * 1 turns it on.
     */
    private void markCreated() {
        if (userList == null) {
            userList = new ArrayList<>();
        }

        NewsRemind newsRemind = NewsRemindManager.getInstans().getNewsRemind("new_friend_message");
        if (newsRemind != null && newsRemind.getStatus() == 1) {
            hasNewFriendRedPoint = true;
        }

        UserListBean userListBean = new UserListBean();
        userListBean.setShowRemark(true);
        userListBean.setShowRedPoint(hasNewFriendRedPoint);
        userListBean.setRemark_name("新的好友");
        userListBean.setGroupName("新朋友申请");
        userList.add(userListBean);
    }

    /**
     * 加载好友列表
     */
    private void loadFriendList() {
        // The adapter is null until initData runs, so a broadcast that arrives earlier does
        // nothing.
        if (adapter == null) return;
        if (userList == null) userList = new ArrayList<>();

        emptyLayout.setVisibility(View.GONE);

        // A size of 1 means only the fixed row is present. The loading state is shown only then,
        // and later refreshes keep the current rows visible without a spinner.
        if (userList.size() == 1) {
            stateView.showLoading();
        }

        ApiRequestHelper.getInstance().getFriendList(new ApiCallbacks.FriendListCallback() {
            @Override
            public void onResult(FriendListDataBean dataBean) {
                handleFriendListData(dataBean);
            }
        });
    }

    private void updateAddFriendButton() {
        // A null appState is treated the same as having no phone bound.
        if (NineShowApplication.appState == null || !NineShowApplication.appState.hasPhone()) {
            phoneNumLayout.setVisibility(View.VISIBLE);
            addFriendText.setTextColor(Color.parseColor("#D8D8D8"));
            addFriendText.getDelegate().setBackgroundColor(Color.parseColor("#F3F4F6"));
            addFriendButton.setImageResource(R.drawable.icon_im_add_friend_gray);
        } else {
            phoneNumLayout.setVisibility(View.GONE);
            addFriendText.setTextColor(Color.parseColor("#FF648A"));
            addFriendText.getDelegate().setBackgroundColor(Color.parseColor("#FFEAEF"));
            addFriendButton.setImageResource(R.drawable.icon_im_add_friend);
        }
    }

    private void scrollToGroup(int position) {
        // A negative index is ignored.
        if (recyclerView != null && layoutManager != null && position >= 0) {
            // stopScroll comes first so that an ongoing fling does not carry the list past the
            // target. The offset of 0 puts the group's first row at the top.
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(position);
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isTapThrottled600())
            return;
        switch (v.getId()) {
            case R.id.right_btn:
            case R.id.tv_add_friend:
                // The add-friend entries do nothing unless a phone is bound. This matches the grey
                // styling that updateAddFriendButton applies in that case.
                if (getActivity() != null && NineShowApplication.appState != null && NineShowApplication.appState.hasPhone()) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", SearchFriendFragment.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_close_phone:
                phoneNumLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_bind:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The phone check runs on every resume, so changes to appState made while another screen
        // was open show up on return.
        updateAddFriendButton();
    }

    @Override
    public void onItemClick(View view, int i) {
        if (CommonUtils.isTapThrottled600()) {
            return;
        }

        // Row 0 is the fixed new-friend row. Tapping it clears the red point locally.
        // NewFriendFragment then deletes the remind record that markCreated reads.
        if (i == 0) {
            if (userList != null && userList.size() > 0) {
                if (adapter != null) {
                    hasNewFriendRedPoint = false;
                    userList.get(0).setShowRedPoint(false);
                    adapter.notifyItemChanged(0);
                }
            }
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", NewFriendFragment.class);
                startActivity(intent);
            }
        } else {
            // Every other row is a friend whose uid is passed to the details page.
            openFriendDetail(i);
        }
    }

    private void openFriendDetail(int position) {
        if (getActivity() == null || userList == null) return;
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FriendDetailsFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetUid", userList.get(position).getUid());
        intent.putExtra("bundle", bundle);
        getActivity().startActivity(intent);
    }

    private void handleFriendListData(FriendListDataBean dataBean) {
        // The loading state is dropped first, so it ends whatever the response.
        stateView.showContent();
        // A missing payload only shows the empty layout. The rows already in userList stay as they
        // were.
        if (dataBean == null || dataBean.getData() == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        List<UserListBean> anthorList = dataBean.getData().getAnthorList();
        List<FriendListDataBean.DataBean.ListBean> listBeans = dataBean.getData().getUserList();
        // The list is cleared and the decoration's cache is dropped together, so no header cached
        // for an old position survives the rebuild. markCreated then re-adds the fixed row with
        // the current red-point flag.
        userList.clear();
        decoration.clearCache();
        markCreated();

        letterSideView.reset();
        // When both sources are empty, the list holds just the fixed row and the empty layout
        // shows under it.
        if ((anthorList == null || anthorList.size() == 0) && (listBeans == null || listBeans.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }

        // Each addLetter call records the group's start as the current list size. For example,
        // with 3 anchors, a group "A" of 2 users and a "#" group of 4: the anchor letter maps to 1
        // (rows 1 to 3), "A" maps to 4 (rows 4 and 5), and "#" maps to 6 (rows 6 to 9).
        if (anthorList != null && anthorList.size() > 0) {
            /// 添加主播列表组
            letterSideView.addLetter("主", userList.size());
            userList.addAll(setAnchorGroupName(anthorList));
        }
        FriendListDataBean.DataBean.ListBean noLetterGroup = null;
        if (listBeans != null && listBeans.size() > 0) {
            for (int i = 0; i < listBeans.size(); i++) {
                FriendListDataBean.DataBean.ListBean listBean = listBeans.get(i);
                // Groups with a null or empty user list are skipped and get no sidebar letter.
                if (listBean != null && listBean.getUseres() != null && listBean.getUseres().size() > 0) {
                    // The "#" group is held back here and appended after all letter groups below.
                    if (TextUtils.equals(listBean.getFirst_case(), "#")) {
                        noLetterGroup = listBeans.get(i);
                    } else {
                        letterSideView.addLetter(listBean.getFirst_case(), userList.size());
                        userList.addAll(setGroupName(listBean.getUseres(), listBean.getFirst_case()));
                    }
                }
            }
        }

        if (noLetterGroup != null) {
            letterSideView.addLetter(noLetterGroup.getFirst_case(), userList.size());
            userList.addAll(setGroupName(noLetterGroup.getUseres(), noLetterGroup.getFirst_case()));
        }

        adapter.notifyDataSetChanged();

        // The sidebar is shown only on this path, which is reached when at least one source has
        // data.
        letterSideView.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the passed beans in place. Every anchor gets the same header name, which includes
     * the group size: 3 anchors give each one "我的主播（3人）".
     */
    private List<UserListBean> setAnchorGroupName(List<UserListBean> useres) {
        for (int i = 0; i < useres.size(); i++) {
            useres.get(i).setGroupName(String.format("我的主播（%s人）", useres.size()));
        }
        return useres;
    }

    /**
     * Gives every user in a group the same header text, made of the tag and the group size. For
     * example, tag "A" with 2 users gives "A（2人）". Since the whole string is the group name,
     * groups that share a tag but differ in size would get different names.
     */
    private List<UserListBean> setGroupName(List<UserListBean> useres, String tag) {
        for (int i = 0; i < useres.size(); i++) {
            useres.get(i).setGroupName(String.format("%s（%s人）", tag, useres.size()));
        }
        return useres;
    }

    private void showIndexLabel(String letter, int secondIndex, boolean hide) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indexText.getLayoutParams();
        // Center the index label on the touched letter's row
        params.topMargin = CommonUtils.dpToPx(NineShowApplication.appContext, 120) - indexText.getHeight() / 2 + letterSideView.getHeight() / 29 * (secondIndex + 1) - letterSideView.getHeight() / 29 / 2;
        indexText.setLayoutParams(params);

        indexText.setText(letter);
        if (!indexVisible) {
            indexVisible = true;
            indexText.setVisibility(View.VISIBLE);
        }
        // Any pending hide from an earlier touch is cancelled, so only the runnable of the latest
        // touch fires, 240ms later. That runnable makes the label invisible only when the touch
        // was reported with hide set to false.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hide) {
                    indexText.setVisibility(View.INVISIBLE);
                    indexVisible = false;
                }
            }
        }, 240);
    }
}
