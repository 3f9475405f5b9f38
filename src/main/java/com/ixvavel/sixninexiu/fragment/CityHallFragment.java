/*
 * Shows a city-specific list of anchors: a header with a title, a location hint icon and a
 * two-column grid of featured anchors, followed by a paged list. The city id comes from the
 * located province or from the stored "neary" value. loadCityData fetches the first page, moves
 * its first two anchors into the header grid, and resets paging. loadPage appends later pages. The
 * two static lists hold these results between calls. Pull-to-refresh, the state view's retry and
 * first visibility all reload from the start. onResume reloads when a new location is flagged and
 * handles the return from the location settings screens.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * The static anchors and topAnchors lists belong to the class, so every instance of this fragment
 * reads and writes the same two lists. The adapters hold references to these lists rather than
 * receiving copies.
 */
public class CityHallFragment extends LazyLoadFragment implements StateView.OnStateRefreshListener {

    private int page = 1;
    /**
     * City id sent as the "id" request parameter. initData sets it from the province name or the
     * stored city name, and onResume updates it when a new location is flagged.
     */
    private int cityId = 0;
    private ArrayList<AnchorInfo> anchorList = new ArrayList<>();
    private int pageSize = 20;
    private ListView listView;
    private AnchorGridAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private StateView stateView;
    private NSAsyncHttpClient httpClient;
    private TextView titleView;
    private String cityKey;
    private View headerView;

    private View locationIcon;
    private View emptyView;
    /**
     * Set to true when the last full reload returned no anchors, and back to false when one
     * returned data.
     */
    private Boolean showingEmpty = false;
    private RecyclerView recyclerView;
    private AnchorListAdapter4 topAdapter;
    /**
     * Set to 1 when the location icon sends the user to a settings screen, so the next onResume
     * knows to re-check location access.
     */
    private int locationRequested = 0;

    /**
     * Anchors shown in the main list after the two featured ones are removed, plus any pages
     * appended by loadPage.
     */
    private static final ArrayList<AnchorInfo> anchors = new ArrayList<>();
    /**
     * The first two anchors of the latest first page, shown in the header grid and also given to
     * the list adapter through setDisplayList.
     */
    private static final ArrayList<AnchorInfo> topAnchors = new ArrayList<>();

    /**
     * Must run after initViews has inflated headerView, because both the RecyclerView and
     * topAdapter live inside that header. loadCityData calls topAdapter.setData, so it depends on
     * this method having run first.
     */
    private void initRecyclerView() {

        if (headerView != null) {
            recyclerView = headerView.findViewById(R.id.rclv_daily_anchor);
            // The grid sits inside a ListView header, so nested scrolling is turned off for it.
            recyclerView.setNestedScrollingEnabled(false);
            //RecyclerView的布局管理者
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            topAdapter = new AnchorListAdapter4(getActivity(),
                    null
                    , (pos, view) -> {
                        if (topAnchors.size() >= pos) {
                            AnchorInfo ai = topAnchors.get(pos);
                            CommonUtils.enterAnchorRoom(CityHallFragment.this.getActivity(), ai);
                            StatisticsUtil.trackEvent("91122");
                            StatisticsUtil.trackEvent("91135");
                        }
                    });

            recyclerView.setAdapter(topAdapter);
            // The grid manager is set last, so it is the one that takes effect: two columns, and
            // every item takes one span, so the featured anchors appear two per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.ns_livehall_typepage_list;
    }

    /**
     * 通知大厅更新标题
     */
    public void markCreated() {
        BroadcastManager.getInstance().sendBroadcast("action_update_hall_title");
    }

    @Override
    public String getFragmentTag() {
        return "首页同城";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = NSAsyncHttpClient.getInstance();
    }

    /**
     * Runs on every resume, including when the user returns from the settings screens opened by
     * the location icon.
     */
    @Override
    public void onResume() {
        super.onResume();


        // When a new location is flagged, the city id and title switch to the located province and
        // the list reloads. The province is saved as the stored city, and the hall is told to
        // update its title.
        if (NineShowApplication.locationReady) {
            cityId = CommonUtils.getProvinceCode(NineShowApplication.province);
            if (titleView != null) {
                titleView.setText(NineShowApplication.province);
                if (!TextUtils.isEmpty(NineShowApplication.province)) {
                    AppConfig.getInstance().setNeary(NineShowApplication.province);
                }
                markCreated();
            }
            loadCityData();
        }
        Logger.logDebug("initTypePageData2 " + cityId);
        // The flag is cleared whether or not it was set, so one location update triggers only one
        // reload here.
        NineShowApplication.locationReady = false;
        // Runs only after a settings screen opened by the location icon. If location access is now
        // allowed, the hint icon is hidden and the city chooser opens. Otherwise the icon stays
        // visible.
        if (locationRequested == 1) {
            locationRequested = 0;
            LocationManager locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (CommonUtils.hasLocationOpAllowed(getContext())) {
                locationIcon.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", CityChangeFragment.class);
                startActivity(intent);
            } else {
                locationIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        stateView.setOnRefreshListener(this);
        // If location permission is not granted, this opens the app's details page in system
        // settings. If it is granted, it opens the location source settings instead. Either way,
        // onResume re-checks access afterwards.
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.hasLocationOpAllowed(getContext())) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",getActivity().getPackageName(),null);

                    intent.setData(uri);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
                locationRequested = 1;
            }
        });
        // Load-more asks for the current value of page. After a full reload, page is 1, so the
        // first load-more requests page 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadPage(page);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadCityData();
            }
        });
    }

    @Override
    public void onStateRefresh() {
        loadCityData();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadCityData();
    }

    /**
     * Always requests page 0 and replaces the shared lists. Example: 20 anchors arrive. hasMore
     * becomes true because 20 equals pageSize. The first two anchors move to topAnchors, leaving
     * 18 in anchors, and page is reset to 1 so the next load-more requests page 1.
     */
    private void loadCityData() {
        Logger.logDebug("initTypePageData " + cityId);
        // Shows the loading state before the request starts. The list passed in is the current
        // shared anchors list.
        StateViewHelper.showLoading(stateView, anchors);
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", cityId);
        params.put("page", 0);

        httpClient.getSigned("https://api.liveshow.example/channel/main/city", params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPositionInfo response) {
                // The shared list is cleared before any check of the response, so an unsuccessful
                // response leaves the main list empty.
                boolean hasMore = false;
                if (anchors != null && anchors.size() > 0)
                    anchors.clear();
                if (adapter == null) {
                    // The adapter is created only once, on the first response. It uses the parent
                    // fragment's activity and the same shared lists, so later reloads only change
                    // the list contents.
                    adapter = new AnchorGridAdapter(getParentFragment().getActivity(), anchors, false);
                    adapter.setDisplayList(topAnchors);
                }
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    if (!showingEmpty)
                        emptyView.setVisibility(View.GONE);
                    showingEmpty = false;
                    page = 1;
                    // Compares the raw response size against pageSize before the two featured
                    // anchors are removed, so a full page of 20 still counts as "more" even though
                    // the list shows 18.
                    hasMore = response.getData().size() == pageSize;
                    anchors.addAll(response.getData());
                    if (anchors.size() > 1) {
                        topAnchors.clear();
                        // The featured split needs at least two anchors. With only one result, it
                        // stays in the main list and topAnchors keeps whatever it held before.
                        topAnchors.addAll(anchors.subList(0, 2));

                        // removeAll removes every element equal to a featured anchor, not only the
                        // first two positions.
                        anchors.removeAll(topAnchors);
                        topAdapter.setData(topAnchors);
                        LogHelper.logObjects(anchors.size() + "");
                    }
                    listView.setAdapter(adapter);
                    StateViewHelper.showContentOrMessage(stateView, anchors, true, getActivity() == null ? NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_nearby) : getActivity().getResources().getString(R.string.sv_show_no_nearby));
                } else {
                    // A null response means parsing failed, and in that case load-more stays
                    // enabled. A parsed response with an error code or no data disables load-more.
                    hasMore = response == null;
                    emptyView.setVisibility(View.GONE);
                    showingEmpty = true;
                    StateViewHelper.showContentOrMessage(stateView, anchors, false, getActivity() == null ? NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_nearby) : getActivity().getResources().getString(R.string.sv_show_no_nearby));
                }


                // Both the pull-to-refresh header and the load-more footer are closed here,
                // whichever one started the request.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(hasMore);
                }
            }

            @Override
            protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder()
                        .create();
                AnchorPositionInfo anchorList = null;
                try {
                    anchorList = gson.fromJson(rawJsonData, AnchorPositionInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return anchorList;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPositionInfo
                    errorResponse) {
                // On failure, load-more stays enabled. The state view shows the "no nearby"
                // message when a network is available. Without a network, a no-network toast is
                // shown along with the empty or content state.
                throwable.printStackTrace();
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (NetworkUtils.isNetworkAvailable()) {
                    StateViewHelper.showContentOrMessage(stateView, anchors, false, getActivity() == null ? NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_nearby) : getActivity().getResources().getString(R.string.sv_show_no_nearby));
                } else {
                    ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                    StateViewHelper.showContentOrEmpty(stateView, anchors, false);
                }
            }
        });
    }

    /**
     * Appends one page to the shared anchors list. Unlike loadCityData, it does not show the
     * loading state and does not split out featured anchors.
     */
    private void loadPage(final int pageIndex) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", cityId);
        params.put("page", pageIndex);
        httpClient.getSigned("https://api.liveshow.example/channel/main/city", params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final AnchorPositionInfo response) {
                boolean hasMore = false;
                // An empty page, or a page that arrives after the fragment has lost its activity,
                // adds nothing and leaves hasMore false. A null (unparsable) response keeps
                // load-more enabled instead.
                if (response != null && response.getData() != null && response.getData().size() > 0 && getActivity() != null) {
                    hasMore = response.getData().size() == pageSize;
                    // The list is changed and the adapter notified together on the UI thread.
                    // Nothing is appended if no first-page response has created the adapter yet.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                anchors.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    });
                    // page advances as soon as a non-empty page arrives, not after the posted
                    // append runs. Example: requesting page 1 moves page to 2.
                    CityHallFragment.this.page++;
                } else if (response == null) {
                    hasMore = true;
                }
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(hasMore);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder()
                        .create();
                AnchorPositionInfo anchorList = null;
                try {
                    anchorList = gson.fromJson(rawJsonData, AnchorPositionInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                    //解析异常
                }
                return anchorList;
            }

            // A failed page leaves page unchanged and keeps load-more enabled, so the next
            // load-more retries the same page.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPositionInfo
                    errorResponse) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        stateView = (StateView) rootView.findViewById(R.id.sv_state_view);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // The header is inflated without a parent because it is added to the ListView later, in
        // initData. The location icon and empty view are looked up inside this header.
        headerView = inflater.inflate(R.layout.ns_livehall_mainpage_list_groupitem, null);
        locationIcon = headerView.findViewById(R.id.iv_title_ico);
        emptyView = headerView.findViewById(R.id.ll_null_date);
    }

    /**
     * Sets the header title and the location icon from the current location state, and makes the
     * group row open the city chooser. It also assigns titleView, which onResume updates only when
     * this has already run.
     */
    private void initHeader(View headerView) {
        RelativeLayout groupLayout = (RelativeLayout) headerView.findViewById(R.id.group_layout);
        ImageView iv = groupLayout.findViewById(R.id.group_icon);
        iv.setImageResource(R.drawable.ic_group_location);
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", CityChangeFragment.class);
                startActivity(intent);
            }
        });
        TextView groupEnterView = (TextView) headerView.findViewById(R.id.group_enter);
        titleView = (TextView) headerView.findViewById(R.id.group_title);
        groupEnterView.setText("城市");
        groupEnterView.setVisibility(View.GONE);

        // With no located province, the title shows the stored city unless that stored value is
        // "附近", in which case it prompts to choose a city.
        if (TextUtils.isEmpty(NineShowApplication.province)) {
            if (!AppConfig.getInstance().getNeary().equals("附近")) {
                titleView.setText(AppConfig.getInstance().getNeary());
            } else {
                titleView.setText("选择城市");
            }
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // gpsEnabled defaults to true, and the check is skipped when no LocationManager is
            // returned. In that case the icon's visibility is left as it is.
            boolean gpsEnabled = true;
            if (locationManager != null)
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The hint icon is shown when GPS is off or location permission is missing.
            if (locationManager != null && (!gpsEnabled || !CommonUtils.hasLocationOpAllowed(getContext()))) {
                locationIcon.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setText(NineShowApplication.province);
            AppConfig.getInstance().setNeary(NineShowApplication.province);
            markCreated();
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. initHeader assigns titleView and locationIcon state, and
     * initRecyclerView sets up the grid inside the header. Only then is the header added to the
     * list, and cityId is chosen last.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        refreshLayout.setLoadMoreEnable(true);
        initHeader(headerView);
        initRecyclerView();
        listView.addHeaderView(headerView);
        // The stored city is used only when there is no located province and the stored value is
        // not "附近". Otherwise the located province is used, even if it is empty.
        if (TextUtils.isEmpty(NineShowApplication.province) && !AppConfig.getInstance().getNeary().equals("附近")) {
            cityId = CommonUtils.getProvinceCode(AppConfig.getInstance().getNeary());
        } else {
            cityId = CommonUtils.getProvinceCode(NineShowApplication.province);
        }
    }

}
