/*
 * Lists one user's short videos in a two-column grid, with pull-to-refresh switched off. In
 * onCreateView the uid comes from the host activity's intent extras. Each load sends the uid, the
 * current page and type 1 in a signed GET request. A response that is not a load-more replaces
 * videoList, while a load-more response appends to it. onResume, refresh, onStateChanged and the
 * load-more listener all lead into loadVideos. Item clicks open either the short-video player with
 * the whole list or a video detail screen, depending on the item's type.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoHallAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserMicroVideoFragment extends BaseBroadcastFragment implements VideoHallAdapter.OnVideoItemListener {

    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private VideoHallAdapter adapter;

    /**
     * Raised before each load-more request and reset to 0 by resetList; a failed request does not
     * roll it back.
     */
    private int page = 0;               //显示小视频列表页数
    /**
     * Read once from the activity's intent extras, with an empty string when the key is missing;
     * it stays null when the intent has no extras.
     */
    private String uid;
    private TextView emptyText,logoutText;
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();

    /**
     * videoList itself is not touched here; the next response that is not a load-more clears it
     * before adding new data.
     */
    private void resetList() {
        if (adapter != null) {
            adapter.clearVideos();
        }
        page = 0;
    }

    private void initView(){
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        recyclerView.setGridLayout(2);
        recyclerView.setOnPullLoadMoreListener(new MicroVideoLoadListener());
        // Pull refresh is switched off, so reloads come from onResume, refresh and onStateChanged
        // instead.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setPullRefreshEnable(false);

        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
        noDataLayout.setVisibility(View.GONE);

        emptyText = rootView.findViewById(R.id.tv_nodata_content);
        logoutText = rootView.findViewById(R.id.userpage_tv_logout);
        // Placeholder text for the empty view shown when the user has no videos.
        emptyText.setText("暂时还没有视频");
        adapter = new VideoHallAdapter(videoList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads from page 0 for callers outside this fragment.
     */
    public void refresh() {
        resetList();
        loadVideos(false,true);
    }

    /**
     * State 1 shows logoutText and hides the empty view without any request; any other state
     * reloads the current page without resetting it.
     */
    public void onStateChanged(int state) {
        if (state == 1){
            logoutText.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }else {
            loadVideos(false,false);
        }
    }

    class MicroVideoLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{

        @Override
        public void onLoadMore() {//加载更多
            // page is raised before the request, so the next page is fetched; for example, with
            // page 0 shown, page becomes 1 and that page is appended.
            page ++;
            loadVideos(true,false);
        }

        @Override
        public void onRefresh() {
            resetList();
            loadVideos(false,false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall,null);
            // The uid is read from the activity's intent rather than from fragment arguments, so
            // the host activity must carry "uid" in its extras.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null)
                uid = bundle.getString("uid","");

            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a request that is not a load-more, so videoList is replaced by the
        // page that page currently names, for example page 0 after a reset.
        loadVideos(false,false);
    }

    private void loadVideos(final boolean isLoadMore,boolean isRefresh){

        NSAsyncHttpClient mAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        Logger.logDebug("vdsvdssvs",uid);
        params.put("uid",uid);
        params.put("page", page);
        // type is fixed at 1 for this list.
        params.put("type", 1);
        mAsyncHttpClient.getSigned("https://api.liveapp.example/dynamic/videoshort/userIndex", params,
                new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
                    @Override
                    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String s, MicroVideoAttentionBean microVideoAttentionBean) {
                        Logger.logDebug("svssvds",s);
                        // The null check lets the callback run even if the grid view was never
                        // built.
                        if (recyclerView != null) {
                            recyclerView.setPullLoadMoreCompleted();
                        }
                        if (microVideoAttentionBean != null) {
                            if (microVideoAttentionBean.getCode() == 200) {
                                // A first load or reload replaces the list; only load-more
                                // appends.
                                if (!isLoadMore)
                                    videoList.clear();

                                // Data is added only when non-empty, but the adapter is notified
                                // either way, so a cleared list redraws as empty.
                                if (microVideoAttentionBean.getData() != null && microVideoAttentionBean.getData().size() > 0)
                                    videoList.addAll(microVideoAttentionBean.getData());
                                adapter.notifyDataSetChanged();
                                // The empty view shows only when videoList holds no videos after
                                // this response.
                                if (videoList != null && videoList.size() > 0)
                                    noDataLayout.setVisibility(View.GONE);
                                else
                                    noDataLayout.setVisibility(View.VISIBLE);

                            }
                        }
                    }

                    @Override
                    protected MicroVideoAttentionBean parseResponse(String
                                                                            responseString, boolean isFailure) throws Throwable {
                        // Malformed JSON is logged and yields null, which onSuccess then skips.
                        Gson gson = new GsonBuilder().create();
                        MicroVideoAttentionBean microVideoAttentionBean = null;
                        try {
                            microVideoAttentionBean = gson.fromJson(responseString, MicroVideoAttentionBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return microVideoAttentionBean;
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, String
                            rawJsonData, MicroVideoAttentionBean response) {
                        // On failure the list and page are left as they are; only the indicator
                        // and the empty view are updated.
                        if (recyclerView != null) {
                            recyclerView.setPullLoadMoreCompleted();
                        }
                        if (videoList != null && videoList.size() > 0)
                            noDataLayout.setVisibility(View.GONE);
                        else
                            noDataLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onItemClick(int position, VideoRoomBean.VideoInfo videoInfo) {
        if (getActivity() != null) {
            //跳转播放页
            if (videoInfo.getType().equals("1")) {
                Intent intent = new Intent();
                // indexOf returns the first element that matches by equals, or -1 if the item is
                // not in videoList.
                intent.putExtra("id", "" + videoList.indexOf(videoInfo));
                intent.putExtra("live_show_data", (Serializable) videoList);
                intent.setClass(getActivity(), VideoShowActivity.class);
                getActivity().startActivity(intent);
            } else if (videoInfo.getType().equals("0")) {
                Intent intent = new Intent(getActivity(),AnchorVideoInfoActivity.class);
                intent.putExtra("CLASSFRAMENT", VideoInfoFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoInfo",videoInfo);
                intent.putExtra("bundle",bundle);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onTopicClick(int topicId) {

    }
}
