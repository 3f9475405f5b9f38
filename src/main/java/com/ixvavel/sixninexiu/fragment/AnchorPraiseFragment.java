/*
 * Shows a paged list of praise entries for one anchor, fed from a signed HTTP request and handed
 * to a LoveListAdapter. The host calls setup first to supply the listener, pull-to-refresh layout,
 * anchor id, text helper and page type. When the page type is 0, onActivityCreated loads the first
 * page automatically; otherwise the host calls loadPraiseList itself. After every change to the
 * list, the new measured height is reported to the listener through onTabHeightReported.
 * addComment lets the host put a new praise at the top without a reload.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.LoveListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorDetailPraiseResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.TextFormatter;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.view.ExpandListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AnchorPraiseFragment extends Fragment {

    private PtrClassicFrameLayout refreshLayout;

    private NSAsyncHttpClient networkClient;

    private LinearLayout noDataLayout;

    /**
     * Receives height reports and the detail-load flag. It is supplied by setup and is not
     * null-checked in addComment.
     */
    private AnchorDynamicDetailFragment listener;

    private ListView listView;

    /**
     * Holds the next page to request. 0 means no page has loaded yet. The first successful page
     * sets it to 1, and each later non-empty page adds one.
     */
    private int pageIndex = 0;
    private LoveListAdapter commentAdapter;

    /**
     * This list is shared with commentAdapter, so changes made here appear in the adapter after
     * notifyDataSetChanged or setAdapter.
     */
    private List<CommentData> comments = new ArrayList<>();

    private TextFormatter pullHelper;

    private long anchorId;

    private View rootView;

    private View placeholderView;
    /**
     * When this is 0, the first page loads in onActivityCreated; any other value leaves loading to
     * the host.
     */
    private int pageType = 0;


    /**
     * Adds one praise to the top of the list. It does nothing when the data is null or the adapter
     * is not built yet, which happens before onCreateView.
     */
    public void addComment(CommentData commentData) {
        Logger.logInfo("doPraiseTask", "开始更新数据");
        if (commentData != null && commentAdapter != null) {
            // A non-empty list means the adapter is already attached to listView, so inserting at
            // index 0 and notifying is enough.
            if (comments.size() != 0) {
                noDataLayout.setVisibility(View.GONE);
                comments.add(0, commentData);
                commentAdapter.notifyDataSetChanged();
                listener.onTabHeightReported(0, CommonUtils.measureListViewHeight(listView));
                Logger.logInfo("doPraiseTask", "更新数据完成");
            } else {
                // When the list is empty, the adapter may never have been attached (it is attached
                // only when the first page arrives), so it is attached here.
                noDataLayout.setVisibility(View.GONE);
                comments.clear();
                comments.add(commentData);
                listView.setAdapter(commentAdapter);
                listener.onTabHeightReported(0, CommonUtils.measureListViewHeight(listView));
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so the automatic load below requests page 0 and takes the first-page branch in
        // onSuccess.
        pageIndex = 0;
        if (pageType == 0)
            loadPraiseList(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view and initViews
        // runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);
            initViews(rootView);
        }
        return rootView;
    }


    private void initViews(View parent) {
        networkClient = NSAsyncHttpClient.getInstance();
        // The cast shows the layout's listview is an ExpandListView. The list's full height is
        // measured and reported rather than scrolled inside.
        listView = (ExpandListView) rootView.findViewById(R.id.listview);
        noDataLayout = (LinearLayout) parent.findViewById(com.zr8169.live.R.id.no_data);
        listView.setFocusable(false);
        // pullHelper is read here, so setup must run before the view is created or the adapter
        // gets null. The adapter is not attached to listView until data arrives.
        commentAdapter = new LoveListAdapter(getActivity(), comments, pullHelper, 0);
    }

    /**
     * 获取点赞列表
     */
    public void loadPraiseList(boolean isRefresh) {
        if (getActivity() == null) {
            return;
        }
        // A refresh requests page 0 again, and the first-page branch in onSuccess then replaces
        // the current list.
        if (isRefresh) {
            pageIndex = 0;
        }
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("id", anchorId);
        nsRequestParams.put("page", pageIndex);
        UserBase user = NineShowApplication.currentUser;
        // The token is sent only when a user is signed in; otherwise the request carries just id
        // and page.
        if (user != null) {
            nsRequestParams.put("token", user.getToken());
        }
        networkClient.getSigned(
                "https://api.showhost.example/dynamic/praise/getPraiseList",
                nsRequestParams, new BaseJsonHttpResponseHandler<AnchorDetailPraiseResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected AnchorDetailPraiseResult parseResponse(String rawJsonData, boolean isFailure) {

                        Gson gson = new GsonBuilder().create();

                        AnchorDetailPraiseResult result = null;
                        try {
                            result = gson.fromJson(rawJsonData, AnchorDetailPraiseResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorDetailPraiseResult response) {
                        // Stops the pull-to-refresh indicator before any other check, even when
                        // the listener is missing.
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }
                        if (listener == null) {
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            if ((response.getData().size() > 0)) {
                                // Example: the first load sends page=0, and on success sets
                                // pageIndex to 1 and replaces the list. The next load sends
                                // page=1, appends, and sets pageIndex to 2.
                                if (pageIndex == 0) {
                                    pageIndex = 1;
                                    comments.clear();
                                    noDataLayout.setVisibility(View.GONE);
                                    comments.addAll(response.getData());
                                    listView.setAdapter(commentAdapter);
                                    // Tells the listener that praise data is present.
                                    listener.setDetailNeedsLoad(false);
                                    listener.onTabHeightReported(0, CommonUtils.measureListViewHeight(listView));
                                } else {
                                    if (commentAdapter != null) {
                                        comments.addAll(response.getData());
                                        commentAdapter.notifyDataSetChanged();
                                        listener.onTabHeightReported(0, CommonUtils.measureListViewHeight(listView));
                                        pageIndex++;
                                    }
                                }
                            } else {
                                // The empty state shows only for an empty first page that was not
                                // a refresh. An empty refresh keeps the current list, and an empty
                                // later page changes nothing.
                                if (pageIndex == 0 && !isRefresh) {
                                    listener.onTabHeightReported(0, 0);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (pageIndex == 0 && !isRefresh) {
                                listener.onTabHeightReported(0, 0);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorDetailPraiseResult errorResponse) {
                        // pageIndex is not changed here, so the next call requests the same page
                        // again.
                        throwable.printStackTrace();
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }
                    }

                });
    }

    /**
     * Must run before onCreateView and before the first load: it supplies the adapter's helper,
     * the anchor id, the listener and the refresh layout.
     */
    public void setup(AnchorDynamicDetailFragment listener, TextFormatter pullHelper,
                      PtrClassicFrameLayout refreshListview, long anchorid, int type) {
        this.listener = listener;
        this.pullHelper = pullHelper;
        refreshLayout = refreshListview;
        this.anchorId = anchorid;
        this.pageType = type;

    }

}
