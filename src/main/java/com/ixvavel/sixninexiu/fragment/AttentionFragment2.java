/*
 * Shows the followed anchors and the recommended anchors of the current user as two groups that
 * stay expanded in an ExpandableListView, loaded page by page through a signed GET request.
 * onCreateView builds the view once and wires two paths into loadAttentionList: pull-to-refresh
 * asks for page 0 and replaces the lists, and load-more asks for the page in pageIndex and appends
 * to them. The response handler owns followList, recommendList and pageIndex. Load-more only
 * updates the screen after a refresh has succeeded and created the adapter. The static needRefresh
 * flag lets other code ask for a reload the next time this fragment resumes.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AttentionExpandableAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment2 extends BaseBroadcastFragment implements View.OnClickListener{
    /**
     * Shared by the whole process and cleared in onResume; setting it to true elsewhere makes the
     * next resume reload from page 0.
     */
    public static boolean needRefresh = false;
    private String tag = "AttentionFragment";
    
    private PtrClassicFrameLayout ptrFrameLayout;
    private View rootView;
    //加载动画
    private View loadingView;
    private ExpandableListView expandListView;
    private AttentionExpandableAdapter attentionAdapter;
    /**
     * Handed to a new adapter on each refresh; load-more appends to these same lists and then
     * calls notifyDataSetChanged on that adapter.
     */
    private List<AnchorInfo> followList = new ArrayList<>();
    private List<AnchorInfo> recommendList = new ArrayList<>();
    /**
     * Next page for load-more. It is set to 1 after a successful refresh and goes up by one after
     * each non-empty load-more, so a refresh followed by two load-mores requests pages 0, 1 and 2.
     */
    private int pageIndex = 0;

    
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached and reused when the view is recreated, so listeners are
        // attached and the first load is sent only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
            ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            expandListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            ptrFrameLayout.setLoadMoreEnable(true);
            loadingView = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
            ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Requests the page stored in pageIndex; only the success handler moves
                    // pageIndex forward.
                    loadAttentionList(false, pageIndex);
                }
            });
            ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadAttentionList(true, 0);
                }
            });

            // pageIndex is still 0 on first creation, so this first load behaves like a
            // pull-to-refresh.
            loadAttentionList(true, pageIndex);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the cached rootView is taken out of its old
        // container before onCreateView returns it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // Reloads page 0 and resets pageIndex; a successful response then sets pageIndex to 1
            // for the next load-more.
            loadAttentionList(true, 0);
            pageIndex = 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    private void loadAttentionList(final boolean refresh, final int page) {

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        UserBase currentUser = NineShowApplication.currentUser;
        if (currentUser != null) {
            // Without a current user the request is sent with no token.
            params.put("token", currentUser.getToken());
        }
        client.getSigned("https://api.liveshow.example/channel/follow", params, new BaseJsonHttpResponseHandler<AttentionRecommendedResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading overlay is shown only for a non-refresh request of page 0; every
                // other request hides it.
                if (page == 0 && !refresh) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionRecommendedResultInfo response) {
                loadingView.setVisibility(View.GONE);
                // Both the refresh indicator and the load-more indicator are ended on every
                // success, whichever one started the request.
                if (null != ptrFrameLayout) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                // 网络请求下来，进行处理
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Both lists must be non-null; if either is missing, nothing changes and
                        // no message is shown.
                        if (response.getData() != null && response.getData().getFollow() != null && response.getData().getRecommend() != null) {
                            // An empty page leaves pageIndex as it is, so the next load-more asks
                            // for the same page again.
                            if (response.getData().getFollow().size() == 0 && response.getData().getRecommend().size() == 0) {
                                ToastUtils.showToast(getActivity(), "暂没有更多数据");
                                return;
                            }
                            if (refresh) {
                                // The refreshed data was page 0, so the next load-more fetches
                                // page 1.
                                pageIndex = 1;
                                followList.clear();
                                recommendList.clear();
                                followList.addAll(response.getData().getFollow());
                                recommendList.addAll(response.getData().getRecommend());
                                // Each refresh builds a new adapter over the refilled lists
                                // instead of reusing the old one.
                                attentionAdapter = new AttentionExpandableAdapter(getActivity(),followList,recommendList);
                                expandListView.setAdapter(attentionAdapter);
                                expandListView.setGroupIndicator(null);
                                // Every group is expanded, and the listener below returns true,
                                // which consumes group clicks so a tap cannot collapse a group.
                                for(int i = 0; i < attentionAdapter.getGroupCount(); i++){
                                    expandListView.expandGroup(i);
                                }
                                expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                                int groupPosition, long id) {
                                        //返回true 点击无效果
                                        return true;
                                    }
                                });
                            } else {
                                // Load-more needs the adapter from an earlier successful refresh;
                                // without one the page is dropped and pageIndex does not change.
                                if (null != attentionAdapter) {
                                    pageIndex = pageIndex + 1;
                                    followList.addAll(response.getData().getFollow());
                                    recommendList.addAll(response.getData().getRecommend());
                                    attentionAdapter.notifyDataSetChanged();
                                    // After the data change the groups are expanded again, with
                                    // the same click-consuming listener as in the refresh branch.
                                    for(int i = 0; i < attentionAdapter.getGroupCount(); i++){
                                        expandListView.expandGroup(i);
                                    }
                                    expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                            //返回true 点击无效果
                                            return true;
                                        }
                                    });
                                } else {
                                    return;
                                }

                            }
                        }
                    } else {
                        // Any code other than 200 shows the server's code and message and leaves
                        // the lists and pageIndex unchanged.
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionRecommendedResultInfo errorResponse) {
                // After a failure the indicators are stopped and the overlay is hidden; the lists
                // and pageIndex stay as they were, so the next load-more asks for the same page.
                if (null != ptrFrameLayout) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            protected AttentionRecommendedResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AttentionRecommendedResultInfo followResultInfo = null;
                try {
                    // A JsonSyntaxException is caught here and null is returned; onSuccess then
                    // only hides the overlay and ends the indicators.
                    followResultInfo = gson.fromJson(rawJsonData, AttentionRecommendedResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return followResultInfo;
            }
        });

    }



    @Override
    public String getFragmentTag() {
        return "个人中心关注";
    }
}
