/*
 * Shows the current user's guard list. onCreateView inflates the layout once, sets the empty-state
 * text according to whether the user is an anchor, and starts the first request. The
 * pull-to-refresh handler repeats that request with isOperation true. Gson parses each reply in
 * parseResponse. onSuccess then either builds a new GuardListAdapter3 over the returned list or
 * reveals the no-data layout; failures and unparsed replies also reveal it, and both outcomes end
 * the refresh animation.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护我的列表
 */
public class GuardMeFragment extends BaseBroadcastFragment {

    /**
     * 无数据时的提示view
     */
    private LinearLayout noDataLayout;
    /**
     * 无数据时顶部的图标
     */
    private ImageView emptyIcon;
    /**
     * 无数据时的文本
     */
    private TextView emptyText;
    /**
     * 下拉刷新控件
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 适配器
     */
    private GuardListAdapter3 adapter;


    /**
     * Cached inflated view. onCreateView sets up views and loads data only while this is null, so
     * a later call reuses the same views without sending another request.
     */
    private View rootView;


    /**
     * onSuccess replaces this reference with the server's data list, so the clear in onStart
     * empties whichever list was last shown.
     */
    private List guardList = new ArrayList();

    /**
     * Only makes the empty-state layout visible. onSuccess hides it again when non-empty data
     * arrives.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 请求守护我的列表
     *
     * @param isOperation 为 true 时表示下拉刷新，请求开始前先清空旧列表
     */
    private void loadGuardList(final boolean isOperation) {
        // The handler below gets onStart before the request, then parseResponse for the body, then
        // onSuccess or onFailure with the parsed object.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.getSigned("https://api.live.example/ucenter/my/myGuardUser", null, new BaseJsonHttpResponseHandler<MyGuardInfo>() {
            @Override
            public void onStart() {
                super.onStart();

                // Only a pull-to-refresh clears the old entries; the initial load passes false and
                // keeps them.
                if (isOperation) {
                    if (guardList != null) {
                        guardList.clear();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyGuardInfo myGuardInfo) {
                // The refresh header is ended before any branch, so the spinner stops even on
                // non-200 or empty replies.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                if (myGuardInfo != null) {
                    // Code 200 with a non-empty list shows the list. Code 200 with null or empty
                    // data shows the empty state. Any other code only toasts the code and message,
                    // and leaves the list and empty-state visibility unchanged.
                    if (200 == myGuardInfo.getCode()) {
                        if (myGuardInfo.getData() != null && myGuardInfo.getData().size() > 0) {
                            guardList = myGuardInfo.getData();
                            // Every successful load sets a fresh adapter instead of updating the
                            // old one, so the list shows exactly the returned data.
                            adapter = new GuardListAdapter3(getActivity(), guardList);
                            listView.setAdapter(adapter);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            showNoData();
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + myGuardInfo.getCode() + "  " + myGuardInfo.getMessage());
                    }
                } else {
                    // A null bean comes from parseResponse, which returns null when Gson cannot
                    // parse the body.
                    ToastUtils.showToast(getActivity(), "获取守护我的列表失败,请重试!");
                    showNoData();
                }
            }

            @Override
            protected MyGuardInfo parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MyGuardInfo myGuardInfo = null;
                try {
                    myGuardInfo = gson.fromJson(responseString, MyGuardInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return myGuardInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyGuardInfo myGuardInfo) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }

                ToastUtils.showToast(getActivity(), "获取守护我的列表失败,请重试!");
                showNoData();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
            listView = (ListView) rootView.findViewById(R.id.guard_me_list);
            listView.setDivider(null);
            noDataLayout = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
            emptyText = (TextView) rootView.findViewById(R.id.no_data_text_noble);
            emptyIcon = (ImageView) rootView.findViewById(R.id.iv_empty_icon);
            emptyIcon.setImageResource(R.drawable.guard_empty);
            // The empty-state text depends on whether the user is an anchor; NineShowApplication.currentUser
            // must be set before this view is created.
            if (NineShowApplication.currentUser.getIs_anchor() == 1) {
                emptyText.setText("努力直播，收获属于你的守护！");
            } else {
                emptyText.setText("您还不是主播,做主播才有机会被守护哦~");
            }
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            // Pulling down reloads with isOperation true, so onStart clears the list before the
            // request goes out.
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadGuardList(true);
                }
            });
            loadGuardList(false);
        }
        return rootView;
    }
}
