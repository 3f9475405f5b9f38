/*
 * Shows short videos in a two-column staggered grid, fetched page by page through a signed GET,
 * with pull-to-refresh and load-more on a PtrClassicFrameLayout. videoList is shared with the
 * adapter and changed in place by the load callbacks. A page-0 response replaces its contents,
 * later pages are appended, and pageNum holds the next page to request. A double-click broadcast
 * scrolls to the top and starts a refresh. An item tap opens VideoShowActivity with the videos
 * whose isAct is 0 and the tapped video's index among them, and a topic tap opens
 * MicroVideoActivityFragment inside BaseAppCompatActivity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoGridAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.SpaceDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MicroVideoHallFragment extends BaseBroadcastFragment implements VideoGridAdapter.VideoItemClickListener {

    /**
     * Cached so that onCreateView inflates and runs initView only once; later calls return the
     * same view with its list and adapter.
     */
    private View rootView;

    /**
     * Next page to request. A refresh sets it to 0, a successful page-0 load sets it to 1, and
     * each non-empty later page adds 1.
     */
    private int pageNum = 0;

    /**
     * The same list instance is given to the adapter, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();

    private VideoGridAdapter videoAdapter;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout noDataLayout;
    private View loadingLayout;
    private TextView noDataText;

    private void scrollToTopAndRefresh() {
        // Does nothing while a refresh is already running, so repeated double-clicks do not start
        // overlapping refreshes.
        if (refreshLayout != null && recyclerView != null && !refreshLayout.isRefreshing()) {
            recyclerView.smoothScrollToPosition(0);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 400 ms after the smooth scroll to position 0 begins.
                    refreshLayout.autoRefresh();
                }
            }, 400);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so layout parameters from the container are not applied.
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall_new, null);
            initView();
        }

        return rootView;
    }

    private void initView() {

        refreshLayout = rootView.findViewById(R.id.ptrpFrameLayout);
        recyclerView = rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two columns laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        int space = CommonUtils.dpToPx(getActivity(), 2.0F);
        SpaceDecoration spaceDecoration = new SpaceDecoration(space);
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With GAP_HANDLING_NONE, clearing the span assignments on every scroll-state
                // change makes items be assigned to columns again on the next layout.
                layoutManager.invalidateSpanAssignments();

            }
        });
        videoAdapter = new VideoGridAdapter(videoList, this, getActivity());
        // setHasStableIds must be called before setAdapter, because RecyclerView rejects the
        // change once the adapter has observers.
        videoAdapter.setHasStableIds(true);
        recyclerView.setAdapter(videoAdapter);
        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
        loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
        noDataText = rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");

        refreshLayout.setLoadMoreEnable(true);
        // The first page is requested here, when the view is built, not when the fragment becomes
        // visible.
        loadVideos(false, pageNum);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadVideos(false, pageNum);
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh resets pageNum to 0 and calls loadMoreComplete(true) before requesting
                // page 0.
                pageNum = 0;
                refreshLayout.loadMoreComplete(true);
                loadVideos(true, pageNum);

            }
        });
        refreshLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onReceive(String action, int type, Bundle extras) {
        super.onReceive(action, type, extras);
        // The superclass handles the action first; only the double-click action is handled here.
        if ("action_short_video_double_click".equals(action)) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_short_video_double_click");
        // The double-click action is added before the superclass adds its own actions.
        super.setBroadcastFilter(filter);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    private void loadVideos(boolean clean, final int page) {

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        String url = "https://api.videohall.example/dynamic/videoshort/videoSquare";
        NSRequestParams mParams = new NSRequestParams();
        mParams.put("page", page);
        client.getSigned(url, mParams, new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
            @Override
            protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoHallBean resp = null;
                try {
                    resp = gson.fromJson(rawJsonData, MicroVideoHallBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(getActivity(), "数据解析异常，请重试");
                }
                return resp;
            }

            @Override
            public void onStart() {
                // The loading view is shown before the request starts and hidden in both onFailure
                // and onSuccess.
                loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean response) {
                // On failure, the refresh is ended and load-more re-enabled; the current list is
                // kept.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.setLoadMoreEnable(true);
                }
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.showToast(NineShowApplication.appContext, "网络连接失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }

                loadingLayout.setVisibility(View.GONE);
                // Only code 200 changes the list. Another code shows a toast with the code and
                // message, and a null response only ends the loading state.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // The branch depends on the requested page, not on the current pageNum.
                        // Page 0 replaces the list and sets pageNum to 1, and any other page
                        // appends, so loading page 1 makes pageNum 2.
                        if (page == 0) {
                            pageNum = 1;
                            videoList.clear();
                            videoList.addAll(response.getData());
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            videoList.size();
                            videoList.addAll(response.getData());
                            videoAdapter.notifyDataSetChanged();
                            pageNum++;
                        }

                    } else {
                        // Missing or empty data calls loadMoreComplete(false) and shows a toast,
                        // leaving the list and pageNum unchanged, even on a refresh.
                        refreshLayout.loadMoreComplete(false);
                        ToastUtils.showMessage(getActivity(), "暂无更多数据");
                    }

                    // The no-data view is shown only when the list is empty after this response.
                    if (videoList != null && videoList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.setLoadMoreEnable(true);

                } else if (response != null) {
                    ToastUtils.showMessage(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());

                }
            }
        });
    }


    @Override
    public void onItemClick(int position, final VideoRoomBean.VideoInfo roomInfo) {
        StatisticsUtil.trackEvent("930002");
        if (getActivity() != null) {
            ArrayList<VideoRoomBean.VideoInfo> liveShowRoomList = new ArrayList<>();
            // Only videos with isAct 0 are passed to the player screen, so the tapped position is
            // recomputed within that filtered list.
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getIsAct() == 0) {
                    liveShowRoomList.add(videoList.get(i));
                }
            }
            // Stays 0 if the tapped video is not in the filtered list, for example when its isAct
            // is not 0.
            int postionNum = 0;
            for (int j = 0; j < liveShowRoomList.size(); j++) {
                if (roomInfo.getVideoid() == liveShowRoomList.get(j).getVideoid()) {
                    postionNum = liveShowRoomList.indexOf(liveShowRoomList.get(j));
                    break;
                }
            }

            Intent intent = new Intent();
            // The index is passed as a String under "id", with "from" set to 1.
            intent.putExtra("id", "" + postionNum);
            intent.putExtra("from", 1);
            intent.putExtra("live_show_data", liveShowRoomList);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);

        }
    }

    @Override
    public void onTopicClick(int actId) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
            Bundle mbundle = new Bundle();
            // The topic id is passed as "actid", and the fragment class to host is passed under
            // "CLASSFRAMENT".
            mbundle.putInt("actid", actId);
            intent.putExtras(mbundle);
            intent.putExtra("CLASSFRAMENT", MicroVideoActivityFragment.class);
            getActivity().startActivity(intent);
        }

    }
}
