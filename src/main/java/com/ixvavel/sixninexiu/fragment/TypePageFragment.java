/*
 * Shows one live channel as a pull-to-refresh list of anchors with load-more, topped by a header
 * that holds an auto-scrolling ad banner with dots and a two-column grid of featured anchors.
 * onCreate turns the channel type argument into a channel tag. onCreateView builds the views once
 * and starts loadAds. Both the success and failure paths of loadAds go on to loadAnchors, so ads
 * and anchors reload together on the first load, on every refresh and on every load-more.
 * BannerHandler moves the banner forward on a timer that initDots restarts, and for channel "16" a
 * "pk_go_pk" broadcast scrolls the list up and refreshes it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AdvertisePagerAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TypePageFragment extends BaseBroadcastFragment {

    /**
     * Comes from the "channelType" argument; channelTag is derived from it in resolveChannelTag
     * and sent as the "tag" and "position" request parameters, and stays null for a type with no
     * case there.
     */
    private String channelType;
    private String channelTag;

    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private AnchorGridAdapter anchorAdapter;
    /**
     * Next anchor page to request; 0 means replace the list. Example: a refresh sets 0, its
     * response sets 1, the next load-more asks for page 1, and that success makes it 2.
     */
    private int page = 0;
    private NSAsyncHttpClient httpClient;
    private View emptyView;
    private CustomViewPager bannerPager;
    private AdvertisePagerAdapter bannerAdapter;
    /**
     * Created with the fragment; onDestroy clears its pending messages and sets it to null.
     */
    private Handler handler = new BannerHandler(this);
    private CardView iconCard;
    private LinearLayout planLayout;
    /**
     * Last selected banner position, kept so the tracking event fires only when the position
     * really changes.
     */
    private int currentBannerPage;
    /**
     * Built by initDots with one dot per ad; updateDots reads it, so initDots must have run before
     * a page with ads is selected.
     */
    private View[] dotViews;
    private View headerView;
    private View rootView, loadingLayout;
    private static final int SPAN_COUNT = 2;
    private static final String TAG = "TypePageFragment";
    private static final long REFRESH_DELAY = 30;
    private static final int PAGE_SIZE = 20;

    /**
     * The same list instance is handed to the banner adapter when that adapter is created, and
     * later loads clear and refill it in place.
     */
    public List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
    /**
     * Backs anchorAdapter; on a first page with two or more results it holds everything except the
     * first two anchors.
     */
    private ArrayList<AnchorInfo> anchorList = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * The first two anchors of the last first-page load, shown in the header grid; the grid's
     * click listener looks up the tapped anchor here by position.
     */
    private  ArrayList<AnchorInfo> topAnchorList = new ArrayList<>();
    AnchorListAdapter4 gridAdapter = null;

    /**
     * Sets up the featured-anchor grid inside the header, so it has to run after headerView is
     * inflated and does nothing when it is null. The adapter starts with no data and is filled by
     * gridAdapter.setData when loadAnchors receives page 0.
     */
    private void initRecyclerView() {
        if (headerView != null){
            recyclerView = (RecyclerView) headerView.findViewById(R.id.rclv_daily_anchor);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            gridAdapter = new AnchorListAdapter4(getActivity(), null, new ItemClickListener() {
                @Override
                public void onItemClick(int i, View view) {
                    if (topAnchorList == null || topAnchorList.size() < i)return;
                    AnchorInfo anchor =  topAnchorList.get(i);
                    CommonUtils.enterAnchorRoom(getActivity(),anchor);
                    StatisticsUtil.trackEvent("91122");
                    StatisticsUtil.trackEvent("91135");
                }
            });
            recyclerView.setAdapter(gridAdapter);
            // Two columns with every item taking one span, so the two featured anchors sit side by
            // side.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Does nothing while a refresh is already running. When the list is at row 6 or lower it jumps
     * to row 6 first, so the smooth scroll to the top only covers a few rows. The refresh is then
     * started 550 ms later, after that scroll has had time to run.
     */
    public void scrollToTopAndRefresh() {
        if (refreshLayout != null && listView != null && !refreshLayout.isRefreshing()) {
            if (listView.getFirstVisiblePosition() >= 6) {
                listView.setSelection(6);
                listView.smoothScrollToPosition(0);
            }
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 550L);
        }
    }

    @Override
    public String getFragmentTag() {
        if (!TextUtils.isEmpty(channelType)) {
            if ("1".equals(channelType)) {
                return "畅聊";
            }
            if ("2".equals(channelType)) {
                return "舞蹈";
            }
            if ("3".equals(channelType)) {
                return "歌唱";
            }
            if ("4".equals(channelType)) {
                return "游戏";
            }
            if ("5".equals(channelType)) {
                return "天籁";
            }
            if ("15".equals(channelType)) {
                return "乐器";
            }
            if ("16".equals(channelType)) {
                return "pk";
            }
            if ("18".equals(channelType)) {
                return "电台";
            }
            if ("17".equals(channelType)) {
                return "新人";
            }
            if ("19".equals(channelType)) {
                return "手机直播";
            }
        }
        return "首页更多";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must exist and hold "channelType": resolveChannelTag switches on that
        // string, and a switch on a null String throws NullPointerException.
        Bundle args = getArguments();
        channelType = args.getString("channelType");
        resolveChannelTag(channelType);
        super.onCreate(savedInstanceState);
        httpClient = NSAsyncHttpClient.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only on the first call and returned again afterwards.
        // onDestroyView detaches it from its old parent so that it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list_new, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            //设置加载更多
            refreshLayout.setLoadMoreEnable(true);
            listView = (ListView) rootView.findViewById(R.id.listview);
            emptyView = (View) rootView.findViewById(R.id.ns_emptyview);
                // Inflated without a parent because the ListView takes it as a header view.
                headerView = inflater.inflate(R.layout.hot_livehall_mainpage_list_type_white_header, null);
                bannerPager = (CustomViewPager) headerView.findViewById(R.id.vp_banner);
                iconCard = (CardView) headerView.findViewById(R.id.fl_icon);
                planLayout = (LinearLayout) headerView.findViewById(R.id.ll_plan);

                bannerPager.setmPager(bannerPager);
                bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        if (currentBannerPage != position) {
                            currentBannerPage = position;
                            StatisticsUtil.trackEvent("91121");
                        }
                        // Returns before the modulo so that an empty ad list never divides by
                        // zero. Example: with 3 ads, position 7 selects dot 7 % 3 = 1.
                        if (adList.size() == 0) {
                            return;
                        }
                        updateDots(position % adList.size());
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }


                });
                initRecyclerView();
                // The header is added before setAdapter, as older ListView versions require.
                listView.addHeaderView(headerView);
            // getParentFragment() must be non-null here, so this fragment is meant to be nested in
            // another fragment.
            anchorAdapter = new AnchorGridAdapter(getParentFragment().getActivity(), anchorList, false);
            listView.setAdapter(anchorAdapter);
            loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
            // First load; page is still 0 here, so loadAnchors will replace the list.
            loadAds(false, channelTag, page);

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Load-more fetches the ads again as well, then asks for the anchor page
                    // stored in the field.
                    loadAds(false, channelTag, page);
                }
            });
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resetting page to 0 makes the response replace the list and choose the
                    // featured anchors again.
                    page = 0;
                    loadAds(false, channelTag, page);
                }

            });
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending banner message so the auto-scroll loop stops once the fragment is
        // destroyed.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    /**
     * Holds the fragment only through a weak reference, so delayed messages do not keep it alive.
     * Message 0 moves the banner forward by one item and sends itself again 8000 ms later;
     * initDots starts this loop.
     */
    private static class BannerHandler extends Handler {

        WeakReference<TypePageFragment> fragmentRef;

        BannerHandler(TypePageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                TypePageFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.bannerPager != null) {
                    fragment.bannerPager.setCurrentItem(fragment.bannerPager.getCurrentItem() + 1);
                    fragment.handler.sendEmptyMessageDelayed(0, 8000);//这里是轮询的间隔时间
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root view, because adding a view that still has a parent throws
        // IllegalStateException when onCreateView returns it again.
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
    public void onReceive(String action, int droid, Bundle mBundle) {
        super.onReceive(action, droid, mBundle);
        // Only registered for channel "16"; see registerReceiver and setBroadcastFilter.
        if ("pk_go_pk".equals(action)) {//pk移动刷新列表
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean registerReceiver() {
        // Only the PK channel asks for a broadcast receiver, and setBroadcastFilter adds its
        // single action for the same channel.
        if ("16".equals(channelType)) {//pk频道移动刷新
            Logger.logError("channelType" + channelType);
            return true;
        }

        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        if ("16".equals(channelType)) {
            filter.addAction("pk_go_pk");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 轮播指示器
    private void updateDots(int currentPostion) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == currentPostion) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }
    }

    /**
     * Types "5" and "18" both map to tag "5". A type with no case leaves channelTag unchanged,
     * which is null on the first call.
     */
    private void resolveChannelTag(String channelType) {
        switch (channelType) {
            case "1":
                this.channelTag = "23";
                break;
            case "2":
                this.channelTag = "19";
                break;
            case "3":
                this.channelTag = "18";
                break;
            case "4":
                this.channelTag = "21";
                break;
            case "5":
                this.channelTag = "5";
                break;
            case "7":
                this.channelTag = "27";
                break;
            case "15":
                this.channelTag = "15";
                break;
            case "16":
                this.channelTag = "16";
                break;
            case "17":
                this.channelTag = "22";
                break;
            case "18":
                this.channelTag = "5";
                break;
            case "19":
                this.channelTag = "20";
                break;
        }
    }

    /**
     * Sends a signed GET with the channel tag and page. The page argument is the page asked for,
     * while the page field is the next page to ask for. Every call here passes false for
     * showProgressBar.
     */
    private void loadAnchors(boolean showProgressBar, String channelTag, final int page){
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag", channelTag);
        params.put("page", page);
        httpClient.getSigned("https://api.live.example/channel/main/channelTag", params, new JsonResponseHandler2<SingleTypeResultInfo>() {

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToast(getActivity(),errorMsg);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    // Both refresh and load-more indicators are stopped with true here, while an
                    // empty result passes false to loadMoreComplete.
                    refreshLayout.loadMoreComplete(true);
                }
               if (!showProgressBar){
                   loadingLayout.setVisibility(View.GONE);
               }

            }

            @Override
            public void onSuccess(int statusCode, String response, SingleTypeResultInfo result) {
                loadingLayout.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (result != null) {
                        if (result.getData() != null && result.getData().size() > 0) {

                            ViewUtils.setVisibilityOrToggle(emptyView, View.GONE);
                            // A first page replaces the list. With two or more results, the first
                            // two move to the header grid and are removed from the main list.
                            // Example: 20 results leave 2 in the grid and 18 in the list. With
                            // exactly one result it stays in the main list and the grid keeps its
                            // old content.
                            if (page == 0) {
                                TypePageFragment.this.page = 1;
                                anchorList.clear();
                                anchorList.addAll(result.getData());
                                if (anchorList.size()>1){
                                    topAnchorList.clear();
                                    topAnchorList.addAll(anchorList.subList(0,2));
                                    anchorList.removeAll(topAnchorList);
                                    gridAdapter.setData(topAnchorList);
                                    LogHelper.logObjects(""+anchorList.size());
                                }
                            } else {
                                Logger.logInfo("initTypePageData", "数量"+ result.getData().size());
                                if (anchorAdapter != null && getActivity() != null) {
                                    // The append is posted to the UI thread, while the page
                                    // counter below goes up at once, before the posted append has
                                    // run.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            anchorList.addAll(result.getData());
                                            anchorAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                                TypePageFragment.this.page++;
                            }
                        } else {
                            // An empty page shows the empty view only when nothing is listed yet,
                            // and it ends load-more with false.
                            if (anchorList == null || anchorList.size() <= 0) {
                                ViewUtils.setVisibilityOrToggle(emptyView, View.VISIBLE);
                            }
                            refreshLayout.loadMoreComplete(false);
                        }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showProgressBar) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (page == 0) {
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    /**
     * Requests the ads for this channel, sending the channel tag as "position", through a client
     * fetched locally. Whatever comes back, the anchors for the same page are loaded next.
     */
    private void loadAds(boolean showProgressBar, final String channelTag, final int page) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("position", channelTag);
        httpClient.getSigned("https://api.live.example/channel/main/ad", params, new BaseJsonHttpResponseHandler<AdvertiseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdvertiseResultInfo result) {
                // The card and the grid are shown first; the branches below hide the card again
                // when there is no usable ad data.
                iconCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                if (result != null) {
                    switch (result.getCode()) {
                        case 200:
                            if (result.getData()!= null && result.getData().size()>0) {
                                adList.clear();
                                adList.addAll(result.getData());
                                if (adList != null && adList.size() != 0 && getActivity() != null) {

                                    // The pager adapter is created only on the first load with
                                    // ads; later loads reuse it, together with the refilled
                                    // adList.
                                    if (bannerAdapter == null) {
                                        bannerAdapter = new AdvertisePagerAdapter(adList, getContext());
                                        bannerPager.setAdapter(bannerAdapter);
                                    }
                                    // Rebuilds the dots for the new ad count and restarts the
                                    // auto-scroll timer.
                                    initDots(planLayout, adList.size());
                                    recyclerView.setVisibility(View.VISIBLE);
                                    LogHelper.logObjects("--------"+adList.size());
                                }
                            }else {
                                iconCard.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            break;
                        default:
                            if (result != null) {
                                iconCard.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    iconCard.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                loadAnchors(false, channelTag, page);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdvertiseResultInfo result) {
                // On failure the anchors still load, so the list fills without the banner.
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取家族活动网络连接失败!");
                loadAnchors(false, channelTag, page);
                iconCard.setVisibility(View.GONE);
            }

            @Override
            protected AdvertiseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                AdvertiseResultInfo groupActionResultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    groupActionResultInfo = gson.fromJson(rawJsonData, AdvertiseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "好友列表数据解析出错");
                    e.printStackTrace();
                }
                return groupActionResultInfo;
            }
        });
    }

    // 广告点的初始化
    private void initDots(LinearLayout dotLayout, int size) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10000);
        Logger.logError("-------initAdvertiseDot-------");
        if (size == 0) return;
        dotLayout.removeAllViews();
        dotViews = new View[size];
        for (int i = 0; i < size; i++) {
            View dot = LayoutInflater.from(getContext()).inflate(R.layout.ns_livehall_ad_dot, null);
            dotViews[i] = dot;
            dotLayout.addView(dot);
        }
        updateDots(0);
    }
}
