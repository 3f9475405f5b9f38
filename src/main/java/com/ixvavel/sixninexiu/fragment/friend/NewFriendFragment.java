/*
 * Shows incoming friend requests in two labelled sections and lets the user accept one.
 * loadNewFriendRequests first deletes the new-friend remind record that FriendListFragment reads.
 * It then fetches the requests and rebuilds requestList with a label item before each non-empty
 * section. After handing that list to the adapter, it marks an IM conversation as read. When that
 * succeeds, it stores a notice in ConfigStore and broadcasts action_upload_friendread. Accepting a
 * request goes through a confirm dialog to addFriend. On code 200, addFriend broadcasts
 * action_friend_search_add_wait with is_add 1 and closes the page, which makes FriendListFragment
 * reload. The same action with is_add 0 makes this page reload.
 */
package com.ixvavel.sixninexiu.fragment.friend;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.friendrequest.FriendRequestAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FriendRequestItem;
import com.ixvavel.sixninexiu.bean.FriendRequestListBean;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.NoticeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的好友页面
 */
public class NewFriendFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseRecyclerAdapter.ItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    //adapter
    private FriendRequestAdapter adapter;

    /**
     * Label items and request items share this list. onItemClick indexes it by adapter position,
     * so it must stay in the same order as the adapter's contents.
     */
    private List<FriendRequestItem> requestList = new ArrayList<>();

    @Override
    protected View createRootView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_new_friend_list, null);
        // initView must run first, because loadNewFriendRequests returns early while
        // refreshLayout, emptyLayout or adapter is null.
        initView(view);
        loadNewFriendRequests();

        return view;
    }

    public void loadNewFriendRequests() {
        // This delete runs before the null guard, so the remind record is cleared even when no
        // request is sent.
        NewsRemindManager.getInstans().delete("new_friend_message");

        if(refreshLayout == null
                || emptyLayout == null
                || adapter == null) return;

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        // A signed GET with empty parameters. The response is parsed into FriendRequestListBean.
        client.getSigned("https://api.live-app.example/tcmsg/tim/getFriendRequestList", new NSRequestParams(), new JsonResponseHandler2<FriendRequestListBean>() {
            @Override
            public void onSuccess(int statusCode, String response_o, FriendRequestListBean friendRequestListBean) {
                // The refresh spinner is stopped before any checks, so it ends even on a rejected
                // response. A non-200 code or missing data leaves the previous list and the empty
                // state untouched.
                refreshLayout.finishRefresh();
                if(friendRequestListBean == null || friendRequestListBean.getCode() != 200 || friendRequestListBean.getData() == null) return;

                requestList.clear();
                // A header item is an item that has only a label set. For example, 2 recent
                // requests and 1 older one give five rows: label, r1, r2, label, o1.
                if(friendRequestListBean.getData().getWithin3days().size() > 0) {
                    FriendRequestItem item = new FriendRequestItem();
                    item.setLabel("近期三天");
                    requestList.add(item);
                    requestList.addAll(friendRequestListBean.getData().getWithin3days());
                }
                if(friendRequestListBean.getData().getAgo3days().size() > 0) {
                    FriendRequestItem item = new FriendRequestItem();
                    item.setLabel("三天前");
                    requestList.add(item);
                    requestList.addAll(friendRequestListBean.getData().getAgo3days());
                }
                if(requestList.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                adapter.setItems(requestList);

                // Marks the C2C conversation with this fixed peer id as read. Errors are ignored.
                // Only success stores the notice and sends the broadcast.
                TIMManager.getInstance()
                        .getConversation(TIMConversationType.C2C, "200000")
                        .setReadMessage(null, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            public void onSuccess() {
                                ConfigStore.getInstance().setTencentFriendApply(new Gson().toJson(new NoticeEvent(2,
                                        "","," ,"",0L,true)));
                                BroadcastManager.getInstance().sendBroadcast("action_upload_friendread", BroadcastDispatcher.DEFAULT_TYPE, null);
                            }
                        });
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // A failure shows a toast only when the network is unavailable. Other failures
                // pass silently.
                refreshLayout.finishRefresh();

                if(!NetworkUtils.isNetworkAvailable())
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
            }
        });
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        if ("action_friend_search_add_wait".equals(action)) {
            // is_add 0 reloads this page. Any other value closes the host activity, and
            // isFinishing guards against finishing it twice.
            if (bundle.getInt("is_add") == 0) {
                loadNewFriendRequests();
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_friend_search_add_wait");
    }

    private void initView(View view) {
        ((TextView) view.findViewById(com.rg.ui.R.id.title)).setText("新的好友");
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        refreshLayout = view.findViewById(com.zr8169.live.R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_new_friend_list);
        emptyLayout = view.findViewById(R.id.ll_noData);

        // Each page is a single-fragment activity, so the back button closes the whole activity.
        recyclerView.setHasFixedSize(true);
        adapter = new FriendRequestAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if(refreshLayout != null) {
            // Load-more is disabled, so the empty onLoadMore is not triggered by pulling. Only
            // pull-to-refresh reaches onRefresh.
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }

        // Tapping the empty state retries the request.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNewFriendRequests();
            }
        });

        if(adapter != null) {
            adapter.setItemClickListener(this);
            adapter.setOnAcceptListener(new FriendRequestAdapter.OnAcceptClickListener() {
                @Override
                public void onAcceptClick(FriendRequestItem item) {
                    if(item == null) return;
                    CurrencyDialog dialog = CurrencyDialog.create(getActivity());
                    dialog.show();
                    dialog.setTitleText(String.format("确定添加%s为您的好友吗", item.getNickname()))
                            .setCancelText("不添加")
                            .setConfirmText("确认添加")
                            .setOnClickCallback(new BaseDialog.OnClickCallback() {
                                @Override
                                public void onClickType(int type) {
                                    // Only callback type 2 from the dialog accepts the request,
                                    // using the requester's srcuid. Any other type does nothing.
                                    if(type == 2) addFriend(item.getSrcuid());
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        if(requestList == null || requestList.size() <= 0) return;
        FriendRequestItem item = requestList.get(i);
        // Label rows have a non-empty label and cannot be opened.
        if(item == null || !TextUtils.isEmpty(item.getLabel())) return; //如果是分组标签头部 则不用点击

        // Status 1 opens the friend details page. Any other status opens the add-wait page for the
        // same uid.
        if(item.getStatus() != 1) {
            openUserDetail(item.getSrcuid());
        } else {
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", FriendDetailsFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("targetUid", item.getSrcuid());
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    private void openUserDetail(String uid) {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FriendAddWaitFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetUid", uid);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    // Reloads the request list
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadNewFriendRequests();
    }

    /*添加好友*/
    private void addFriend(String uid) {
        // On code 200 the page broadcasts the add and then finishes. A non-empty server message is
        // toasted whatever the code, even after the activity has been asked to finish.
        ApiRequestHelper.getInstance().acceptFriendRequest(uid, new ApiCallbacks.AcceptCallback() {
            @Override
            public void getData(int code, String message) {
                if (code == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_add", 1);
                    BroadcastManager.getInstance().sendBroadcast("action_friend_search_add_wait", BroadcastDispatcher.DEFAULT_TYPE, bundle);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }

                if(!TextUtils.isEmpty(message))
                    ToastUtils.showAppToast(message);
            }
        });
    }
}
