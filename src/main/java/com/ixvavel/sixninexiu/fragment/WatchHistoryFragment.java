/*
 * Shows the viewing history as a pull-to-refresh list of anchors, loaded by one signed GET request
 * that returns the whole history. The full result is kept in allRecords and shown 15 at a time:
 * pageRecords starts with the first 15, and each load-more copies the next 15 from allRecords
 * without another request. onCreateView, pull-to-refresh and a state-view retry each reset page to
 * 1 and refetch. When nothing can be shown and no user is logged in, the empty view becomes a
 * login prompt that opens LoginActivity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.StateView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryFragment extends BaseBroadcastFragment implements StateView.OnStateRefreshListener {
    private boolean firstLoad = true;

    /**
     * Must be set before the first non-empty list is shown, because showList hands the listener to
     * the adapter only when it creates it; a later call does not reach an existing adapter.
     */
    public void setItemListener(AnchorListAdapter2.SubscribeListener itemListener) {
        this.itemListener = itemListener;
    }

    private AnchorListAdapter2.SubscribeListener itemListener;


    private View rootView;
    private PtrClassicFrameLayout ptrFrame;
    private StateView stateView;
    private AnchorListAdapter2 adapter;
    private ListView subscribeList;
    private View noDataView;
    private SpannableStringBuilder loginHintText;
    private TextView noDataText;

    /**
     * One-based index of the last 15-item slice copied into pageRecords.
     */
    private int page = 1;

    /**
     * allRecords holds the whole response; pageRecords holds the prefix of it shown so far.
     */
    private List<ReadAnchorInfo> allRecords = new ArrayList<>();
    private List<ReadAnchorInfo> pageRecords = new ArrayList<>();

    private void reloadData() {
        page = 1;
        requestHistory(false);
    }

    @Override
    public void onStateRefresh() {
        page = 1;
        requestHistory(false);
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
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
        // The view is inflated once and cached, but reloadData runs on every onCreateView, so the
        // history is refetched each time the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            initViews(rootView, inflater);
        }
        reloadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is returned again by the next onCreateView, so it is detached from
        // its old parent here; a view that still has a parent cannot be added to another one.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view, LayoutInflater inflater) {
        noDataView = rootView.findViewById(com.zr8169.live.R.id.no_data);
        noDataText = noDataView.findViewById(R.id.no_data_text);

        stateView = view.findViewById(R.id.sv_state_view);

        View line_shadow = view.findViewById(R.id.title_bar);
        TextView centerText = view.findViewById(com.rg.ui.R.id.title);
        line_shadow.setVisibility(View.VISIBLE);
        centerText.setText("观看历史");

        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        subscribeList = (ListView) view.findViewById(R.id.subscribe_list);

        // Universal Image Loader pauses image loading while the list is scrolled by touch and
        // keeps loading during a fling.
        subscribeList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, false, null));

        stateView.setOnRefreshListener(this);

        ptrFrame.setLoadMoreEnable(true);
        ptrFrame.setLoadMoreEnable(true);
        // Pages of 15 are taken from the full list already loaded
        ptrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                page++;
                if (pageRecords != null) {
                    // With exactly 30 records, page 2 takes the else branch, copies 15-29 and ends
                    // load-more, so no empty slice is attempted.
                    if (allRecords.size() > page * 15) {
                        for (int itemPos = (page - 1) * 15; itemPos < (page * 15); itemPos++) {
                            pageRecords.add(allRecords.get(itemPos));
                        }
                    } else {
                        for (int itemPos = (page - 1) * 15; itemPos < allRecords.size(); itemPos++) {
                            pageRecords.add(allRecords.get(itemPos));
                        }
                        ptrFrame.loadMoreComplete(false);
                    }
                    // The grown pageRecords list is passed each time, so the adapter gets the
                    // whole prefix rather than only the new slice.
                    showList(pageRecords, true);
                }
            }
        });

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestHistory(false);
            }
        });
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isTapThrottled600 reports as throttled are ignored before
                // the host activity is finished.
                if (CommonUtils.isTapThrottled600()){
                    return;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Returns at once when detached. A non-empty list creates the adapter on first use and later
     * swaps the data in with setAnchors; an empty or null list only matters when no user is logged
     * in.
     */
    private void showList(List<ReadAnchorInfo> responseData, boolean isRefresh) {
        if (getActivity() == null) {
            return;
        }
        if (responseData != null && responseData.size() != 0) {
            noDataView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new AnchorListAdapter2(responseData, rootView.getContext());
                subscribeList.setAdapter(adapter);
                adapter.setListener(itemListener);
            } else {
                Log.e("RRRRRR", " setData list = " + responseData.size() + "   page" + page);
                adapter.setAnchors(responseData);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (NineShowApplication.currentUser == null) {
                noDataView.setVisibility(View.VISIBLE);
                loginHintText = new SpannableStringBuilder("暂无浏览信息，请登录");
                // Characters 7 to 10 are the last three of the ten-character hint, tinted with
                // public_selece_textcolor.
                loginHintText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.public_selece_textcolor)), 7, 10,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                noDataText.setText(loginHintText);
                noDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isTapThrottled600()){
                            return;
                        }
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Fetches the full history with no paging parameters; the refresh flag is only passed on to
     * showList.
     */
    private void requestHistory(final Boolean refresh) {
        StateViewHelper.showLoading(stateView, allRecords);
       final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        client.getSigned("https://api.liveshow.example/channel/mobileuser/getHistoryList", new NSRequestParams(), new BaseJsonHttpResponseHandler<ReadResultInfo>() {
            @Override
            public void onSuccess(int statusCode, final Header[] headers, String rawJsonResponse, final ReadResultInfo response) {
                // Both indicators are reset first with load-more completed as true; the branch for
                // 15 or fewer records reports false instead, as the last slice in loadMore does.
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                    ptrFrame.loadMoreComplete(true);
                }
                if (firstLoad) {
                    firstLoad = false;
                }
                // An empty or unparsable body only ends the loading state. The previous records and list
                // stay on screen, and the pull-to-refresh spinner has already been stopped above.
                if (response != null && response.getData() != null && response.getData().size() > 0) {

                    StateViewHelper.showContentOrMessage((StateView) stateView, (List) allRecords, true, "没有记录，先去主播房间转转吧！");
                    // Old records are replaced, not merged, and pageRecords restarts empty to
                    // match page being set to 1 by every caller.
                    allRecords.clear();
                    pageRecords.clear();
                    allRecords.addAll(response.getData());
                    // Only indexes 0-14 are shown now and the rest wait for load-more; 20 records
                    // show 15 first, then page 2 copies 15-19 and ends load-more.
                    if (allRecords.size() > 15) {
                        for (int itemPos = 0; itemPos < 15; itemPos++) {
                            pageRecords.add(allRecords.get(itemPos));
                        }
                        showList(pageRecords, refresh);
                    } else {
                        StateViewHelper.showContentOrMessage((StateView) stateView, (List) allRecords, false, "没有记录，先去主播房间转转吧！");
                        showList(allRecords, refresh);
                        ptrFrame.loadMoreComplete(false);
                    }
                } else {
                    StateViewHelper.showContentOrMessage((StateView) stateView, (List) allRecords, false, "没有记录，先去主播房间转转吧！");
                }
            }

            @Override
            protected ReadResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                final Gson gson = new GsonBuilder().create();
                ReadResultInfo readResultInfo = null;
                try {
                    readResultInfo = gson.fromJson(rawJsonData,
                            ReadResultInfo.class);
                } catch (final JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return readResultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  ReadResultInfo errorResponse) {
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                    ptrFrame.loadMoreComplete(true);
                }

                // With a network the state view gets the no-records message; without one a
                // no-network toast is shown and the empty variant is used.
                if (NetworkUtils.isNetworkAvailable()) {
                    StateViewHelper.showContentOrMessage((StateView) stateView, (List) allRecords, false, "没有记录，先去主播房间转转吧！");
                } else {
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    StateViewHelper.showContentOrEmpty((StateView) stateView, (List) allRecords, false);
                }

                if (firstLoad) {
                    firstLoad = false;
                }

                // Passing null keeps the current list, except that a logged-out user gets the
                // login prompt.
                showList(null, refresh);
                throwable.printStackTrace();
            }
        });
    }



    /**
     * Needs an adapter, which exists only after a non-empty list has been shown. Only the first
     * anchor whose artistuid matches gets its subscribe flag changed before the list is redrawn,
     * because of the break.
     */
    public void updateSubscribeState(int artistId, boolean isSubscribe) {
        for (ReadAnchorInfo anchorInfo : adapter.getAnchors()) {
            if (anchorInfo.getArtistuid() == artistId) {
                anchorInfo.setIssubscribe(isSubscribe);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
