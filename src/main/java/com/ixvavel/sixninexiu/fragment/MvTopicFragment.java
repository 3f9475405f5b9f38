/*
 * Shows short-video topics in a RecyclerView, with pull-to-refresh and load-more handled by a
 * SmartRefreshLayout. The root view is inflated once and cached, and the first page is fetched
 * only on that first creation. The topics list is shared with TopicAdapter: responses append to it
 * and notify, while a refresh clears it and sets page back to 0. page advances only after a
 * non-empty page, and an empty page turns load-more off.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TopicAdapter;
import com.ixvavel.sixninexiu.bean.MvTopicBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MvTopicFragment extends BaseBroadcastFragment implements com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
    private View rootView;

    private RecyclerView topicList;

    private TopicAdapter topicAdapter;

    /**
     * Passed by reference to TopicAdapter in initView, so every change must be followed by a
     * notify call.
     */
    private List<MvTopicBean.Topic> topics = new ArrayList<>();

    /**
     * Next page to request, starting at 0; after two non-empty pages it is 2.
     */
    private int page = 0;

    private void getData() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getSigned("https://api.liveshow.example/dynamic/videoshort/actList", params, new BaseJsonHttpResponseHandler<MvTopicBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MvTopicBean response) {
                // Only code 200 with data changes the list; other responses leave it as it was.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null) {
                        if (response.getData().size() > 0) {
                            topics.addAll(response.getData());
                            topicAdapter.notifyDataSetChanged();
                            page++;
                        } else {
                            // An empty page stops further load-more and leaves page unchanged.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
                // Runs on every success path, because the same handler serves both refresh and
                // load-more.
                finishRefresh();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MvTopicBean errorResponse) {
                finishRefresh();
            }

            @Override
            protected MvTopicBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                MvTopicBean mvTopicBean = null;
                Gson gson = new GsonBuilder().create();
                try {
                    mvTopicBean = gson.fromJson(rawJsonData, MvTopicBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mvTopicBean;
            }
        });
    }

    private void initView() {
        topicList = rootView.findViewById(R.id.topic_content);
        View fl_bg = rootView.findViewById(R.id.fl_bg);
        fl_bg.setPadding(0, CommonUtils.getStatusBarHeight(getActivity()) + CommonUtils.dpToPx(getActivity(), 51f), 0, CommonUtils.dpToPx(getActivity(), 50f));
        topicList.setHasFixedSize(true);
        topicAdapter = new TopicAdapter(topics, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        topicList.setLayoutManager(layoutManager);
        topicList.setAdapter(topicAdapter);
        ((androidx.recyclerview.widget.SimpleItemAnimator) topicList.getItemAnimator()).setSupportsChangeAnimations(false);

        // refreshLayout is set here, and both onSuccess and finishRefresh use it, so getData must
        // run after initView, as onCreateView does.
        refreshLayout = rootView.findViewById(R.id.swr_pull_root);
        refreshLayout.setEnableLoadMore(true);
        //设置刷新事件的监听
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view returns at once, with no new fetch and no rebuilt adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_topic_layout, null);
            initView();
            getData();
        }
        return rootView;
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Clears and notifies before reloading, so the adapter never shows stale rows mixed with
        // page 0.
        topics.clear();
        topicAdapter.notifyDataSetChanged();
        page = 0;
        getData();
    }

    private SmartRefreshLayout refreshLayout;

    /**
     * Ends both animations because callers don't know which one started the request.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
