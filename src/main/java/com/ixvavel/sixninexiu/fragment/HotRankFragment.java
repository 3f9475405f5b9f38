/*
 * Loads a hot ranking list for one video and shows it in a pull-to-refresh ListView. setVideoInfo
 * must be called before the view is created, because initViews starts the first load at once and
 * loadHotRank does nothing while videoInfo is null. Each load sends a signed GET with the video id
 * and parses the body with Gson in parseResponse. On a non-empty result it refills hotList and
 * installs a new adapter. Both the success and failure callbacks end the refresh indicator.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorVideoHotAdapter;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.bean.AnchorVideoHotDatas;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class HotRankFragment extends BaseFragment {
    private View loadingLayout;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    protected AnchorVideoHotAdapter adapter;
    private List<AnchorVideoHot> hotList = new ArrayList<>();
    private VideoRoomBean.VideoInfo videoInfo;
    private void loadHotRank() {
        // With no video set, this returns before building any request.
        if (videoInfo == null){
            return;
        }
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        instance.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("videoid",videoInfo.getVideoid());
        instance.getSigned("https://api.videoapp.example/dynamic/video/getHotRank", params,new BaseJsonHttpResponseHandler<AnchorVideoHotDatas>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoHotDatas response) {
                refreshLayout.refreshComplete();
                if (response!=null){
                    // Only a non-empty rank list replaces the shown rows. A null body, null data
                    // or an empty list leaves the previous rows on screen.
                    if (response.getData()!=null&&response.getData().getRanklist()!=null && response.getData().getRanklist().size()>0) {
                        hotList.clear();
                        hotList.addAll(response.getData().getRanklist());
                        // A new adapter is built over the same hotList on each successful load,
                        // after the list has been cleared and refilled above.
                        adapter = new AnchorVideoHotAdapter(getContext(),hotList);
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected AnchorVideoHotDatas parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AnchorVideoHotDatas videoHot = null;
                try {
                    videoHot = gson.fromJson(rawJsonData, AnchorVideoHotDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return videoHot;
            }

            // On failure the refresh indicator is stopped too, and the previous list stays.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoHotDatas errorResponse) {
                refreshLayout.refreshComplete();
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Reloads with whatever videoInfo is currently set, so setVideoInfo comes first when the video
     * changes.
     */
    public void refresh(){
        loadHotRank();
    }
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchorvideo_commentorhot_fragment_layout, null);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }
    private void initViews(View view){
        refreshLayout = view.findViewById(R.id.ptrpFrameLayout);
        listView = view.findViewById(R.id.listview);
        loadingLayout = view.findViewById(com.zr8169.live.R.id.loading_layout);
        // Pulling the list down runs the same load as the initial one.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadHotRank();
            }
        });
        loadHotRank();
    }

    public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
