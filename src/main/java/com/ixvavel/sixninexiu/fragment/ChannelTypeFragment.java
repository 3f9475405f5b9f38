/*
 * Shows one live channel's anchors in a pull-to-refresh list that pages through a signed HTTP
 * request. onCreateView builds the view only once, keeps it in rootView and starts the first load.
 * Pull-down resets page to 0 and reloads, while load-more requests whatever page currently holds.
 * The page field changes only in the success callback: it becomes 1 after a first page and grows
 * by one after each later page, so a failed or empty response leaves it unchanged. For channel
 * code "16" the fragment also listens for the "pk_go_pk" broadcast, which scrolls to the top and
 * refreshes.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;

public class ChannelTypeFragment extends BaseBroadcastFragment {
    private static final String TAG = "TypePageFragment";

    private static final int SPAN_COUNT = 2;

    private static final int PAGE_SIZE = 20;

    private static final long CACHE_DURATION_SECONDS = 30L;
    private PtrClassicFrameLayout ptrFrame;
    private ListView listView;
    private View rootView;
    /**
     * Next page number to request; 0 means a first page, which replaces the list instead of
     * appending to it.
     */
    private int page = 0;
    /**
     * Backing list handed to the adapter; cleared and refilled on page 0, appended to on later
     * pages.
     */
    private ArrayList<AnchorInfo> anchors = new ArrayList<>();
    /**
     * Channel code from the "channelType" argument; it is the request tag and picks the tab label
     * and whether broadcasts are received.
     */
    private String channelType;
    private AnchorGridAdapter anchorAdapter;
    private NSAsyncHttpClient httpClient;
    private View emptyView;
    private View loadingLayout;
    /**
     * Scrolls the list to the top and starts a refresh.
     */
    public void scrollToTopAndRefresh() {
        // Does nothing before the views exist or while a refresh is already running, so repeated
        // broadcasts don't stack refreshes.
        if (ptrFrame == null || listView == null || ptrFrame.isRefreshing()) {
            return;
        }
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        // When far down the list, it jumps to position 6 first so the smooth scroll to 0 covers
        // only a few rows. For example, from position 40 it jumps to 6 and then animates up.
        // Positions below 6 are not scrolled here.
        if (firstVisiblePosition >= 6) {
            listView.setSelection(6);
            listView.smoothScrollToPosition(0);
        }
        // The delay gives the scroll time to finish before autoRefresh starts the pull-to-refresh,
        // which runs onRefreshBegin and reloads page 0.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 550L);
    }

    @Override
    public String getFragmentTag() {
        // Maps each known channel code to a fixed label; a null, empty or unlisted code falls
        // through to the default label.
        if (!TextUtils.isEmpty(channelType)) {
            if ("1".equals(channelType)) {
                return "畅聊";
            } else if ("2".equals(channelType)) {
                return "舞蹈";
            } else if ("3".equals(channelType)) {
                return "歌唱";
            } else if ("4".equals(channelType)) {
                return "游戏";
            } else if ("5".equals(channelType)) {
                return "天籁";
            } else if ("15".equals(channelType)) {
                return "乐器";
            }else if("16".equals(channelType)){
                return "pk";
            }else if("18".equals(channelType)){
                return "电台";
            }else if("17".equals(channelType)){
                return "新人";
            }else if("19".equals(channelType)){
                return "手机直播";
            }
        }
        return "首页更多";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs arguments to have been set, since getArguments() is null otherwise. The code is
        // read before super.onCreate, so overrides that use it, such as registerReceiver and
        // setBroadcastFilter, already see it if the base class calls them there.
        channelType = getArguments().getString("channelType");
        super.onCreate(savedInstanceState);
        httpClient = NSAsyncHttpClient.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built only on the first call; later calls return the
        // cached rootView without reloading.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list_new, container, false);
            ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            ptrFrame.setLoadMoreEnable(true);
            listView = (ListView) rootView.findViewById(R.id.listview);
            emptyView = rootView.findViewById(R.id.ns_emptyview);
            View headerView = inflater.inflate(R.layout.ns_livehall_mainpage_list_type_white_header, null);
            listView.addHeaderView(headerView);

            loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
            // First load: isRefresh is false and page is 0, so onStart shows the loading layout.
            loadPage(false,channelType, page);
            this.ptrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Load-more asks for the current page, and only a successful response advances
                    // it, so after a failure the same page is requested again.
                    loadPage(false, channelType, page);
                }
            });

            this.ptrFrame.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Refresh restarts at page 0 so that the success path replaces the list rather
                    // than appending to it.
                    page = 0;
                    loadPage(true,channelType, page);
                }
            });

        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its old container; otherwise returning it again from
        // onCreateView would fail because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onReceive(String action, int type, Bundle extras) {
        super.onReceive(action, type, extras);

        // Only this action triggers the jump-and-refresh, and it is added to the filter only for
        // channel "16".
        if ("pk_go_pk".equals(action)) {
            scrollToTopAndRefresh();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean registerReceiver() {
        // Only the channel "16" tab receives broadcasts, which matches the condition in
        // setBroadcastFilter.
        if("16".equals(channelType)) {
            Logger.logError("channelType" + channelType);
            return true;
        }
        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        if ("16".equals(channelType)) {
            intentFilter.addAction("pk_go_pk");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadPage(final boolean isRefresh, final String channelTag, final int pn) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The request sends the channel code as "tag" and the page number as "page".
        params.put("tag", channelTag);
        params.put("page",pn);
        httpClient.getSigned("https://api.liveapp.example/channel/main/channelTag", params,
                new JsonResponseHandler2<SingleTypeResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, String content) {
                        // On failure it shows the content returned by the request as a toast and
                        // stops both spinners. Load-more stays enabled (true) so the user can
                        // retry. The loading layout is hidden only for non-refresh loads.
                        ToastUtils.showToast(ChannelTypeFragment.this.getActivity(), content);
                        if (ptrFrame != null) {
                            ptrFrame.refreshComplete();
                            ptrFrame.loadMoreComplete(true);
                        }
                        if (!isRefresh){
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content, SingleTypeResultInfo res) {
                        // The loading layout is hidden on every success, whatever the data turns
                        // out to be.
                        loadingLayout.setVisibility(View.GONE);
                        if (ptrFrame != null) {
                            ptrFrame.refreshComplete();
                            ptrFrame.loadMoreComplete(true);
                        }
                        if (res != null) {
                            // A non-empty page hides the empty view; page 0 replaces the data and
                            // builds a new adapter, and later pages append.
                            if (res.getData() != null && res.getData().size() > 0) {
                                ViewUtils.setVisibilityOrToggle(emptyView, View.GONE);
                                if (pn == 0 ) {//是刷新
                                    page = 1;
                                    anchors.clear();
                                    anchors.addAll(res.getData());
                                    // Every first page creates a new adapter from the parent
                                    // fragment's activity, so the fragment must be nested in a
                                    // parent fragment.
                                    anchorAdapter = new AnchorGridAdapter(getParentFragment().getActivity(), anchors,false);
                                    listView.setAdapter(anchorAdapter);
                                } else {
                                    Logger.logInfo("initTypePageData", "数量" + res.getData().size());
                                    if (anchorAdapter != null && getActivity() != null) {
                                        // Appends on the UI thread and notifies the adapter. It is
                                        // skipped when no adapter exists yet or the fragment has
                                        // no activity, but page is incremented either way.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                anchors.addAll(res.getData());
                                                anchorAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                    // For example, after pages 0 and 1 have loaded, page is 2.
                                    page++;
                                }
                            }else {
                                // Missing or empty data shows the empty view only when nothing has
                                // been loaded before, then passes false to loadMoreComplete to
                                // mark the end of the data.
                                if (anchors == null || anchors.size() <= 0) {
                                    ViewUtils.setVisibilityOrToggle(emptyView, View.VISIBLE);
                                }
                                ptrFrame.loadMoreComplete(false);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading overlay is shown only for a non-refresh load of page 0;
                        // pull-to-refresh and load-more keep it hidden.
                        if (isRefresh) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            if (pn == 0) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }
}
