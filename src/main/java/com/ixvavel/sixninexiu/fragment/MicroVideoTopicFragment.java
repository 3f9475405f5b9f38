/*
 * Shows a two-column staggered grid of short videos for one activity or topic, fetched page by
 * page through a signed GET request. onCreateView reads "actid" and "type" from the arguments,
 * builds the grid and adapter, and loads page 0. Pull-to-refresh clears everything and loads
 * again, while load-more requests the current page. Each successful response with data appends its
 * items to videoList and advances page. Item clicks open the player with the whole loaded list,
 * and topic clicks open a host activity showing MicroVideoActivityFragment for the clicked id.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoGridAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixvavel.sixninexiu.view.SpaceDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MicroVideoTopicFragment extends BaseBroadcastFragment implements VideoGridAdapter.VideoItemClickListener {

    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private VideoGridAdapter adapter;

    /**
     * Index of the next page to request; starts at 0 and advances only after a code-200 response
     * whose data is non-null.
     */
    private int page = 0;               //显示小视频列表页数
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();
    private int actId = 0;      //活动id
    /**
     * The default of 1 is also used when the arguments carry no "type".
     */
    private int topicType = 1;

    /**
     * Clears the adapter's items and videoList and rewinds paging, so the next load starts again
     * from page 0.
     */
    private void resetList() {
        adapter.clearItems();
        videoList.clear();
        page = 0;
    }

    class TopicLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onLoadMore() {//加载更多
            // Requests the current value of page, which already points past the last loaded page.
            loadTopics(true);
        }

        @Override
        public void onRefresh() {
            // Because the reset happens before the request, the grid is empty while the refresh is
            // in flight.
            resetList();
            loadTopics(false);
        }
    }

    private void loadTopics(final boolean isLoadMore){
        NSAsyncHttpClient mAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("actid", actId);
        params.put("type", topicType);
        params.put("page", page);
        // parseResponse below turns the body into a MicroVideoAttentionBean before onSuccess or
        // onFailure receives it.
        mAsyncHttpClient.getSigned("https://api.liveapp.example/dynamic/videoshort/getTopicList", params,
                new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String rawJsonResponse, MicroVideoAttentionBean microVideoAttentionBean) {
                        // The refresh and load-more indicators are stopped whatever the payload
                        // holds.
                        recyclerView.setPullLoadMoreCompleted();
                        recyclerView.setIsLoadMore(false);
                        if (microVideoAttentionBean != null) {
                            if (microVideoAttentionBean.getCode() == 200) {
                                // The adapter is created here only if none exists; initView
                                // normally creates it first.
                                if (adapter == null) {
                                    adapter = new VideoGridAdapter(videoList, MicroVideoTopicFragment.this, getActivity());
                                    recyclerView.setAdapter(adapter);
                                }
                                // With code 200 and non-null data, even an empty page, the items
                                // are appended and page goes up by one; for example, after pages 0
                                // and 1 have loaded, page is 2.
                                if (microVideoAttentionBean.getData() != null && microVideoAttentionBean.getData().size() >= 0) {
                                        videoList.addAll(microVideoAttentionBean.getData());
                                        adapter.notifyDataSetChanged();
                                        page++;
                                }
                                // The empty view shows only when nothing has loaded at all, so an
                                // empty or failed later page keeps the existing items visible.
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
                        // A new Gson is built per response. Malformed JSON is logged and yields
                        // null, which onSuccess ignores without touching the empty view.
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
                        // page is left unchanged, so the next load-more asks for the same page
                        // again.
                        recyclerView.setPullLoadMoreCompleted();
                        if (videoList != null && videoList.size() > 0)
                            noDataLayout.setVisibility(View.GONE);
                        else
                            noDataLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initView(){
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two staggered columns, with SpaceDecoration(5) adding spacing between items.
        recyclerView.setStaggeredGridLayout(2);
        recyclerView.addItemDecoration(new SpaceDecoration(5));
        recyclerView.setOnPullLoadMoreListener(new MicroVideoTopicFragment.TopicLoadListener());

        adapter = new VideoGridAdapter(videoList, MicroVideoTopicFragment.this, getActivity());
        recyclerView.setAdapter(adapter);

        noDataLayout = rootView.findViewById(com.zr8169.live.R.id.no_data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates the view and starts the first load; later calls reuse the
        // view and the loaded data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall,null);
            // Requires an arguments bundle; missing keys fall back to actid 0 and type 1.
            Bundle args = getArguments();
            actId = args.getInt("actid",0);
            topicType = args.getInt("type",1);
            initView();
            loadTopics(false);
        }
        return rootView;
    }

    @Override
    public void onItemClick(int position, VideoRoomBean.VideoInfo videoInfo) {
        if (getActivity() != null) {
            //跳转播放页
            Intent intent = new Intent();
            // The clicked position goes as a string under "id", and the whole loaded list as a
            // Serializable under "live_show_data", so the player gets every loaded video along
            // with the starting index.
            intent.putExtra("id", "" + position);
            intent.putExtra("from",1);
            intent.putExtra("live_show_data", (Serializable) videoList);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
            IMAppContext.getInstance().popAllActivity();
        }
    }

    @Override
    public void onTopicClick(int activityId) {
        if (getActivity() != null) {
            // Opens the generic host activity, passing the clicked activity id under "actid" and
            // the fragment class under "CLASSFRAMENT".
            Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
            Bundle data = new Bundle();
            data.putInt("actid",activityId);
            intent.putExtras(data);
            intent.putExtra("CLASSFRAMENT", MicroVideoActivityFragment.class);
            getActivity().startActivity(intent);
        }
    }
}
