/*
 * Shows a single-column, pull-to-refresh list of short videos from followed users, fetched page by
 * page with a signed GET request. onCreateView builds the view once and starts the first request.
 * Pull-to-refresh clears the adapter and restarts at page 0, while load-more advances the page and
 * appends. Each successful response is appended to the videos list the adapter was built on, and
 * the empty-state layout is shown only while that list is empty. When the adapter reports
 * onVideoLike, the whole loaded list and the reported position are handed to VideoShowActivity.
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
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowVideoFragment extends BaseBroadcastFragment implements VideoAdapter.VideoActionListener {
    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private VideoAdapter adapter;
    private LinearLayout noDataLayout;
    private View loadingView;

    /**
     * Zero-based page index sent as the page parameter; 0 is the first page, reset by
     * pull-to-refresh and incremented by load-more.
     */
    private int page = 0;
    /**
     * Shared with the adapter from construction, and responses append into it, so it holds every
     * page loaded so far and is also what onVideoLike passes on.
     */
    private List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();
    private TextView noDataText;

    /**
     * Called before the refresh request so the first page is not appended after stale results; the
     * next request then asks for page 0 again.
     */
    private void resetPage() {
        adapter.clearVideos();
        page = 0;
    }

    private void initView() {
        // Pushes the content down by the status bar height plus 51dp converted to pixels for the
        // current screen density.
        rootView.findViewById(R.id.fl_bg).setPadding(0, CommonUtils.getStatusBarHeight(getActivity()) +
                CommonUtils.dpToPx(getActivity(), 51.0F), 0, 0);
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // One column, so the grid behaves as a vertical list.
        recyclerView.setGridLayout(1);
        recyclerView.setOnPullLoadMoreListener(new LoadMoreRefreshListener());
        noDataLayout = (LinearLayout) rootView.findViewById(com.zr8169.live.R.id.no_data);
        loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        noDataText = rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("你关注的人竟然没有发布视频!");
        // The adapter is built on the same videos list that responses append to, so
        // notifyDataSetChanged alone is enough to show new pages.
        adapter = new VideoAdapter(videos, this, getActivity());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Tapping the empty state retries. The refresh indicator is queued with post, and the
        // request follows one second later with page left as it is.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setRefreshing(true);
                    }
                });
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestVideos(false);
                    }
                }, 1000);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so setup and the first request run only on the
        // first onCreateView; later calls return the same view with the list already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall, null);
            ViewVisibilityUtils.setBottomPaddingDefault(getActivity(), rootView);
            initView();
            requestVideos(false);
        }
        return rootView;
    }

    /**
     * Results are always appended, so a caller that wants a fresh list resets it first, as
     * onRefresh does with resetPage.
     */
    private void requestVideos(final boolean isRefresh) {
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        asyncHttpClient.getSigned("https://api.liveshow.example/dynamic/videoshort/videoFollow", params, new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.GONE);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoAttentionBean response) {
                Logger.logError("打印关注页数据" + rawJsonResponse);
                loadingView.setVisibility(View.GONE);
                // The pull or load-more indicator is stopped before the body is checked, so it
                // also stops when the body is unusable.
                recyclerView.setPullLoadMoreCompleted();
                // Only a parsed body with code 200 is appended; a null from parseResponse or any
                // other code leaves the list unchanged.
                if (response != null && response.getCode() == 200) {
                    videos.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }
                // The empty state depends on the accumulated list, not on this response, so an
                // empty later page keeps earlier videos on screen.
                if (videos != null && videos.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected MicroVideoAttentionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                final Gson gson = new GsonBuilder().create();
                MicroVideoAttentionBean videoList = null;
                try {
                    videoList = gson.fromJson(
                            rawJsonData, MicroVideoAttentionBean.class);
                } catch (final JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return videoList;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoAttentionBean errorResponse) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                // A failed request leaves the list as it was; the empty state appears only if
                // nothing has been loaded yet.
                if (videos != null && videos.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    class LoadMoreRefreshListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            resetPage();
            requestVideos(false);
        }

        @Override
        public void onLoadMore() {
            // Advances before requesting so the next page is appended; after the first page (0),
            // load-more asks for page 1.
            page++;
            requestVideos(true);
        }
    }

    @Override
    public void onVideoPlay(int position) {

    }

    @Override
    public void onVideoLike(int position, VideoRoomBean.VideoInfo videoInfo, Boolean isComment) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("id", "" + position);
            intent.putExtra("from",1);
            intent.putExtra("isComment", isComment);
            intent.putExtra("live_show_data", (Serializable) videos);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }

    }
}
