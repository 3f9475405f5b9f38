/*
 * Lists the short videos of one topic in a three-column grid, fetching more pages as the user
 * pulls up. onCreateView builds the view once, reads the topic id and video type from the
 * arguments, and requests page 0. Each load-more calls getData again with the shared page counter,
 * which grows only when a page returns videos. Responses are parsed with Gson, and a parse error
 * yields null, which the success handler skips. Tapping a video opens the player activity with the
 * whole loaded list and the tapped position.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.SpaceDecoration;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题动态的视频列表
 */
public class TopicVideoListFragment extends BaseBroadcastFragment implements VideoAnchorAdapter.OnVideoClickListener, OnLoadMoreListener {

    private View rootView;
    /**
     * Next page to request; it advances only after a successful, non-empty page.
     */
    private int page = 0;
    private VideoAnchorAdapter videoAdapter;
    private RecyclerView recyclerView;
    /**
     * Growing list shared with the adapter and handed whole to the player.
     */
    private List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private int topicId = 0;
    private int videoType = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.mv_topic_video_list, null);
            // Needs arguments; "actid" defaults to 0 and "type" to 1.
            topicId = getArguments().getInt("actid", 0);
            videoType = getArguments().getInt("type", 1);
            initView();
            getData();
        }
        return rootView;
    }

    private void getData(){
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("actid", topicId);
        params.put("type", videoType);
        params.put("page", page);
        httpClient.getSigned("https://api.liveapp.example/dynamic/videoshort/getTopicList", params, new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            protected MicroVideoAttentionBean parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoAttentionBean bean = null;

                try {
                    bean = gson.fromJson(s, MicroVideoAttentionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return bean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoAttentionBean response) {
                // Only a parsed bean with code 200 is used; anything else just stops the loading
                // indicators.
                if(response != null && 200 == response.getCode()) {
                    // The adapter is normally created in initView; this branch creates it only if
                    // it is missing.
                    if(videoAdapter == null){
                        videoAdapter = new VideoAnchorAdapter(videos, TopicVideoListFragment.this, getActivity());
                        recyclerView.setAdapter(videoAdapter);
                    }

                    List<VideoRoomBean.VideoInfo> resultVideos = response.getData();
                    // For example, if page 0 returns 18 videos, they are appended and page becomes
                    // 1. An empty page marks no more data and leaves page unchanged.
                    if(resultVideos != null && resultVideos.size() > 0) {
                        videos.addAll(resultVideos);
                        videoAdapter.notifyDataSetChanged();
                        page++;
                    }else{
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Runs on every success path, including a null bean or a non-200 code.
                finishRefreshing();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoAttentionBean errorResponse) {
                // Uses the application context, so the toast does not depend on the fragment still
                // having an activity.
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败!请退出重试!");
                finishRefreshing();
            }
        });
    }


    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.topic_video_list_content);
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceDecoration(2));
        recyclerView.setHasFixedSize(true);
        videoAdapter = new VideoAnchorAdapter(videos, this, getActivity());
        recyclerView.setAdapter(videoAdapter);

        refreshLayout = rootView.findViewById(R.id.swr_pull_root);
        // Pull-down refresh is off; only load-more is enabled, and this fragment's onLoadMore
        // handles it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
    }


    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo videoInfo) {
        if(getActivity() != null) {
            Intent intent = new Intent();
            // Sends the position as a string under "id", a "from" value of 4 and the whole list.
            // The Serializable cast works because videos is an ArrayList.
            intent.putExtra("id", position + "" );
            intent.putExtra("from", 4);
            intent.putExtra("live_show_data", (Serializable) videos);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
            IMAppContext.getInstance().popAllActivity();
        }
    }

    @Override
    public void onItemClick(int position) {
        if(getActivity() != null) {
            // Opens a generic host activity that receives the fragment class under "CLASSFRAMENT"
            // and the clicked position under "actid".
            Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actid", position);//添加该点击参数
            intent.putExtras(bundle);
            intent.putExtra("CLASSFRAMENT", MicroVideoActivityFragment.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 刷新完成方法
     */
    public void finishRefreshing() {
        // Ends both the refresh and the load-more states; both response paths call it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Each pull-up requests the current page; page has already advanced if the last page
        // returned videos.
        getData();
    }
}
