/*
 * Builds the home "hot" tab: a two-column grid of live anchors, grouped into a top row, a tagged
 * middle block, a bottom block, an ad row and a paged hot list. A full load chains two requests:
 * loadAdvertise always ends by calling loadMainData, which copies each response section into its
 * own source list and then calls buildPageData. buildPageData draws random, distinct anchors for
 * each block, removes them from the hot list, and has fillDisplayList flatten everything into
 * displayList. displayList is the list the adapter was built with, so every change to it must be
 * followed by an adapter notify call. A pull-to-refresh less than 120 seconds after the last
 * successful load only reshuffles the current data through the handler. Scrolling to the bottom or
 * a load-more gesture requests the next hot page and appends it to the grid.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.adapter.LiveHotJavaAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.common.util.RoomEnterHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.LoadingView;
import com.ixvavel.sixninexiu.view.ScrollGridLayoutManager;
import com.ixvavel.sixninexiu.view.SmartScrollView;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 首页热门 tab：顶部精选、推荐、新人、广告与热门列表。
 */
public class HomeHotFragment extends BaseBroadcastFragment implements View.OnClickListener {


    /**
     * Number of grid columns. Anchor rows take one span, so two sit side by side; header, tag and
     * ad rows take all SPAN_COUNT spans and fill a row.
     */
    private static final int SPAN_COUNT = 2;
    private static final int PAGE_SIZE = 20;
    /**
     * 120 * 1000 = 120000 ms. The pull handler and onResume compare the time since lastRefreshTime
     * against this value. Under it, a pull only reshuffles the current picks; over it, a pull
     * reloads everything from the network.
     */
    private final int refreshIntervalMs = 120 * 1000;

    /**
     * Incremented by TickRunnable and wrapped back to 0 once it reaches Integer.MAX_VALUE, so it
     * never overflows.
     */
    private int refreshCount = 0;
    /**
     * Posts the reshuffle message from the pull handler. It is cleared in onDestroyView and both
     * cleared and set to null in onDestroy.
     */
    private Handler handler = new FragmentHandler(this);
    private PtrClassicFrameLayout refreshLayout;
    private ViewPager pager = null;
    private ImageView posterView;
    private LinearLayout posterContainer;
    private View dailyBestView;
    private RecyclerView recyclerView;
    private LiveHotJavaAdapter adapter;
    private View loadingLayout;
    private View rootView;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    /**
     * Holds the four header icons in the order icon1 to icon4. loadPosterImages walks this list by
     * index, in step with the list it is given.
     */
    private ArrayList<ImageView> iconViews;
    private static final long AUTO_REFRESH_SECONDS = 30;
    //广告
    private List<AdvertiseInfo> advertiseList = new ArrayList<>();
    private static final String TAG = HomeHotFragment.class.getSimpleName();
    //列表展示数据
    private List<AnchorInfo> displayList = new ArrayList<>();
    /**
     * Source for the top row. It is also part of the exclusion set used to derive hotCacheList.
     */
    private ArrayList<AnchorInfo> excelRecommendList = new ArrayList<>();
    /**
     * Source for the middle block. findTopAnchor, and callers of the room lookups, rely on it
     * being refilled before buildPageData runs.
     */
    private ArrayList<AnchorInfo> recommendList = new ArrayList<>();
    /**
     * Hot anchors minus the top and middle picks, rebuilt on every build. fillBottomPicks draws
     * from it when newRecommendList runs short.
     */
    private ArrayList<AnchorInfo> fillerList = new ArrayList<>();
    /**
     * Scratch list, cleared on every build. It holds the top and middle picks only long enough to
     * derive fillerList.
     */
    private ArrayList<AnchorInfo> usedRoomsList = new ArrayList<>();
    private ArrayList<AnchorInfo> excludeList = new ArrayList<>();
    /**
     * Anchors already placed in the top, middle and bottom blocks, plus all radio rooms.
     * loadHotPage filters each new page against this list, so it must stay in step with the last
     * build.
     */
    private ArrayList<AnchorInfo> hotExcludeList = new ArrayList<>();
    //新开 榜单
    private ArrayList<AnchorInfo> newRecommendList = new ArrayList<>();
    /**
     * Radio rooms. This is the "table01" payload for the "电台" header, the source for
     * fillSidePicks, and is excluded from the hot list as a whole.
     */
    private ArrayList<AnchorInfo> autoRecommendList = new ArrayList<>();
    private ArrayList<AnchorInfo> pkAnchorList = new ArrayList<>();
    private ArrayList<AnchorInfo> pkShowList = new ArrayList<>();
    /**
     * Full hot list from the last main load, with every later page appended. It is the "table"
     * payload for every header click and the fallback pool for the top and middle blocks.
     */
    private ArrayList<AnchorInfo> hotList = new ArrayList<>();

    /**
     * Next page number to request. It is reset to 1 before a full reload and advanced only after a
     * page that returned anchors.
     */
    private int pageIndex;
    /**
     * Kept across builds: buildPageData clears it only when autoRefresh is false. An auto refresh
     * therefore keeps the previous top row.
     */
    private List<AnchorInfo> topPicks = new ArrayList<>();
    private List<AnchorInfo> middlePicks = new ArrayList<>();
    private List<AnchorInfo> bottomPicks = new ArrayList<>();
    private List<AnchorInfo> sidePicks = new ArrayList<>();
    private List<AnchorInfo> hotAnchorList = new ArrayList<>();
    /**
     * Hot anchors minus every recommendation category, matched by uid. It is recomputed on each
     * build.
     */
    private List<AnchorInfo> hotCacheList = new ArrayList<>();
    // 本次 获取到的顶部的 AnchorInfo
    private AnchorInfo topAnchor;
    /**
     * Filled from the room666 section of the main response. findRoom666Anchor picks its special
     * anchor from this list.
     */
    private ArrayList<AnchorInfo> room666List = new ArrayList<>();
    private AnchorInfo room666Anchor;
    private ArrayList<AnchorInfo> room999List = new ArrayList<>();
    private AnchorInfo room999Anchor;


    private View[] tabViews;
    LoadingView statusView;
    RecyclerView headRecycler;
    /**
     * Set only when a main load returns code 200 with data. It stays 0 until then, which makes the
     * pull handler do a full reload and makes onResume skip its auto refresh.
     */
    private long lastRefreshTime;
    AdvertiseMent advertise;
    /**
     * Gate for scroll-triggered paging. It is set to false just before a request so repeated
     * bottom events don't send duplicate requests, and set back to true on success with data or on
     * failure.
     */
    private boolean canLoadMore = true;
    AnchorListAdapter4 listAdapter = null;

    @Override
    public String getFragmentTag() {
        return "首页热门";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean registerReceiver() {
        // Returning true makes the base class register a receiver; setBroadcastFilter then adds
        // the double-click action that onReceive handles.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("action_main_page_double_click");
    }

    private void initAdapter() {
       // The adapter keeps a reference to displayList itself. fillDisplayList and loadHotPage
       // change that same instance and then notify the adapter, so the field must never be
       // reassigned.
       adapter = new LiveHotJavaAdapter(displayList);
        // The four header icons come from a separately inflated head layout, not from rootView.
        iconViews = new ArrayList<>(4);
        View inFlate = View.inflate(getContext(), R.layout.fragement_live_hot_head_layout, null);
        inFlate.findViewById(R.id.inc_head);
        icon1 = inFlate.findViewById(R.id.icon_1);
        icon2 = inFlate.findViewById(R.id.icon_2);
        icon3 = inFlate.findViewById(R.id.icon_3);
        icon4 = inFlate.findViewById(R.id.icon_4);

        iconViews.add(icon1);
        iconViews.add(icon2);
        iconViews.add(icon3);
        iconViews.add(icon4);

        // One listener serves every row. It branches on the id of the child view that was tapped:
        // the title bar of a header row, or the parent view of an anchor card.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the fragment's adapter field rather than the listener parameter. Both
                // refer to the same LiveHotJavaAdapter.
                AnchorInfo info = HomeHotFragment.this.adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.cl_title) {
                        // Drops taps that arrive within CommonUtils' fast-click window, so one
                        // gesture cannot open two pages.
                        if (CommonUtils.isFastClick()) return;
                        // The header's visible title decides the target channel. If the row has no
                        // bound view at this position, the title falls back to "" and the default
                        // case leaves channelType at 0.
                        TextView textView = (TextView) adapter.getViewByPosition(recyclerView, position, R.id.tv_title);
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorListFragment3.class);
                        Bundle bundle = new Bundle();
                        // Every header passes the full hotList as "table". Only "table01" and
                        // channelType differ by title.
                        bundle.putSerializable("table", hotList);
                        String title = (textView == null) ? ("") : (textView.getText().toString());
                        int channelType = 0;
                        // Example: a tap on the "新人" header sends channelType 3 with
                        // newRecommendList as "table01", and "电台" sends 2 with the radio rooms.
                        // "热门" sends 4 with an empty list.
                        switch (title) {
                            case "新人":
                                channelType = 3;
                                bundle.putSerializable("table01", newRecommendList);
                                StatisticsUtil.trackEvent("91119");
                                break;
                            case "电台":
                                channelType = 2;
                                bundle.putSerializable("table01", autoRecommendList);
                                StatisticsUtil.trackEvent("500013");
                                break;
                            case "热门":
                                channelType = 4;
                                bundle.putSerializable("table01", new ArrayList<AnchorInfo>());
                                StatisticsUtil.trackEvent("91120");
                                break;
                            default:
                                break;
                        }
                        bundle.putInt("channelType", channelType);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                } else if (id == R.id.parent) {
                        if (CommonUtils.isFastClick()) return;
                        // Room entry is skipped unless RoomEnterHelper accepts the current
                        // activity.
                        if (!RoomEnterHelper.checkActivity(getActivity())) {
                            return;
                        }
                        CommonUtils.enterAnchorRoom(getContext(), info);
                        //热门tab列表中正在直播主播item点击事件
                        StatisticsUtil.trackEvent("91136");
                }
            }
        });
    }
    private void initRecyclerView() {
        // ScrollGridLayoutManager with SPAN_COUNT = 2 columns. The span lookup below decides how
        // wide each row is.
        final GridLayoutManager gridLayoutManager = new ScrollGridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);

        // 主播条目占一列，其余条目占满一行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // The view types 2, 4, 6 and 9 are the anchor rows that fillDisplayList tags for
                // the top, middle, bottom and hot blocks. Each takes one of the two columns. Types
                // 1, 3, 5, 7 and 8 (head marker, headers and ads) fall through and span the whole
                // width.
                final int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 2:
                    case 4:
                    case 6:
                    case 9:
                        return 1;
                }

                return SPAN_COUNT;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only logs the item count and the last visible position; paging is not driven
                // from here.
                int itemCount = adapter.getItemCount();
                int findLastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                Logger.logError(TAG, "itemCount======$itemCount========findLastVisibleItemPosition==========$findLastVisibleItemPosition");
            }
        });
        // Paging is driven by the enclosing SmartScrollView, not by the RecyclerView's own scroll
        // events.
        SmartScrollView scrollView = rootView.findViewById(R.id.sl_root);
        scrollView.setScanScrollChangedListener(new SmartScrollView.ScrollListener() {
            @Override
            public void onScrolledToBottom() {
                Logger.logError(TAG, "----" + canLoadMore + "--------" + scrollView.getScrolledToBottom() + "----" + NineShowApplication.getScreenLongSideInfo(getActivity()) / 2);
                // Fires only when paging is allowed and getScrolledToBottom() exceeds half the
                // screen's long side. Example: a 1920 px long side gives a threshold of 960.
                // canLoadMore is set to false before the request, so later bottom events are
                // ignored until loadHotPage's callbacks set it back.
                if (canLoadMore && scrollView.getScrolledToBottom() > NineShowApplication.getScreenLongSideInfo(getActivity()) / 2) {
                    Logger.logError(TAG, "----" + canLoadMore + "--------" + scrollView.getScrolledToBottom());
                    canLoadMore = false;
                    loadHotPage(pageIndex);
                }
            }

            @Override
            public void onScrolledToTop() {

            }
        });

    }

    /**
     * Picks the first recommendList entry whose isTop is 1, or null if there is none or the list
     * is empty. The result is pinned to slot 0 of the top row by fillTopPicks.
     */
    private void findTopAnchor() {

        if (recommendList.size() == 0) {
            topAnchor = null;
            return;
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getIsTop() == 1) {
                topAnchor = recommendList.get(i);
                return;
            }
        }
        topAnchor = null;
    }

    /**
     * Stores the first room666List entry whose room type is 8, or null. fillMiddlePicks reserves a
     * slot for it and buildPageData puts it at the front of the middle block.
     */
    private void findRoom666Anchor() {
        if (room666List.size() == 0) {
            room666Anchor = null;
            return;
        }
        for (int i = 0; i < room666List.size(); i++) {
            if (room666List.get(i).getRoomType() == 8) {
                room666Anchor = room666List.get(i);
                return;
            }
        }
        room666Anchor = null;
    }

    /**
     * Same lookup as findRoom666Anchor, applied to room999List.
     */
    private void findRoom999Anchor() {
        if (room999List.size() == 0) {
            room999Anchor = null;
            return;
        }
        for (int i = 0; i < room999List.size(); i++) {
            if (room999List.get(i).getRoomType() == 8) {
                room999Anchor = room999List.get(i);
                return;
            }
        }
        room999Anchor = null;
    }

    /**
     * 单击底部tab页时，处上部滚动到第1屏
     * <p>
     * 回到第一屏
     */
    public void scrollToTopAndRefresh() {
        // Does nothing before the views exist or while a refresh is already running, so a double
        // tap cannot start a second refresh.
        if (refreshLayout != null && recyclerView != null && !refreshLayout.isRefreshing()) {

            // Despite its name, this value is the first visible adapter position, not a pixel
            // offset. The grid smooth-scrolls back to 0 only once the user has moved six or more
            // items down.
            final int totalScrollerY = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (totalScrollerY >= 6) {
                recyclerView.smoothScrollToPosition(0);
            }
            // autoRefresh runs after a 200 ms delay and goes through onRefreshBegin. Whether it
            // reloads or only reshuffles therefore depends on the 120 s interval.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 200L);
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        // This action is the only one added in setBroadcastFilter. Other actions go only to the
        // base class.
        if ("action_main_page_double_click".equals(action)) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated rootView is cached in the field and reused when the view is recreated. All
        // setup below runs only on the first call; onDestroyView detaches the cached view from its
        // old parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_hot_layout, container, false);

            refreshLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_view);
            //初始化
            initAdapter();
            initRecyclerView();

            statusView = new LoadingView(NineShowApplication.imageLoader, false, false);
            refreshLayout.getHeader().invalidate();
            refreshLayout.invalidate();
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreEnable(true);
            loadingLayout = rootView.findViewById(com.zr8169.live.R.id.loading_layout);
            dailyBestView = inflater.inflate(R.layout.ns_hot_daily_best, null);
            posterView = (ImageView) rootView.findViewById(R.id.iv_poster);
            posterView.setOnClickListener(this);
            // The first load starts at page 1 and calls loadAdvertise(false). reload false makes
            // loadMainData show the loading layout while it runs.
            pageIndex = 1;
            loadAdvertise(false);
            // The pull-to-refresh footer's load-more gesture uses the same paging path as
            // scroll-to-bottom. It does not check canLoadMore.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    Logger.logError("HotNewFragment", "上拉热门数据");
                    loadHotPage(pageIndex);
                }
            });

            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                    // Example: after a successful load at time T, a pull at T+60 s gives 60000,
                    // which is not above 120000, so only a reshuffle runs. A pull at T+150 s
                    // resets paging and reloads ads and main data. With lastRefreshTime still 0
                    // the duration is the whole epoch time, so it always reloads.
                    long currentTime = System.currentTimeMillis();
                    long refreshDuration = (currentTime - lastRefreshTime);
                    if (refreshDuration > refreshIntervalMs) {
                        Logger.logError("HotNewFragment", "下拉重新刷新");
                        pageIndex = 1;
                        // Re-enables load more before the reload, since paging restarts at page 1.
                        refreshLayout.loadMoreComplete(true);
                        loadAdvertise(true);
                    } else {
                        try {
                            Logger.logError("HotNewFragment", "随机筛选刷新");
                            // A message with what = 2 makes FragmentHandler finish the pull
                            // animation and call buildPageData(false). This redraws random picks
                            // from the data already loaded, without a request.
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * 计数并发送 what=1 的消息
     */
    private class TickRunnable implements Runnable {
        @Override
        public void run() {
            if (refreshCount < Integer.MAX_VALUE) {
                refreshCount++;
            } else {
                refreshCount = 0;
            }
            Message message = handler.obtainMessage();
            message.what = 1;
            message.sendToTarget();
        }
    }

    @Override
    public void onResume() {
        Logger.logInfo("expandableListView  第一条显示条目 == " + ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        // Auto refresh on resume needs all of the following: at least one successful load, more
        // than 120 s since it, and the grid near its top, with the first visible position below 4.
        // The refresh starts after 1000 ms, and super.onResume is called last.
        if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs && rootView != null && recyclerView != null && ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < 4) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 1000);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its container. The next onCreateView can then return
        // it without an "already has a parent" error.
        ViewGroup group = ((ViewGroup) rootView.getParent());
        if (group != null) {
            group.removeView(rootView);
        }
        if (handler != null) {
            // Drops pending reshuffle messages so none runs against a view that has been torn
            // down.
            handler.removeCallbacksAndMessages(null);
        }
    }



    @Override
    public void onDetach() {
        super.onDetach(); 
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Setting handler to null after clearing it makes the null checks here and in
            // onDestroyView skip it on any later call.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The adapter's banner handler is also stopped and detached, so its pending callbacks end
        // with the fragment.
        if (adapter.getBannerHandler() != null) {
            adapter.getBannerHandler().removeCallbacksAndMessages(null);
            adapter.setBannerHandler(null);
        }
    }

    /**
     * Static nested class holding only a WeakReference to the fragment, so queued messages don't
     * keep the fragment strongly reachable. Only what = 2 is acted on.
     */
    private static class FragmentHandler extends Handler {

        //弱引用持有 Fragment
        WeakReference<HomeHotFragment> fragmentRef;

        FragmentHandler(HomeHotFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage( Message msg) {
            switch (msg.what) {
                case 2:
                    // Ends the pull animation first, then rebuilds all picks from the current
                    // source lists, including a new top row.
                    fragmentRef.get().refreshLayout.refreshComplete();
                    fragmentRef.get().buildPageData(false);
                    break;
            }
        }
    }


    /**
     * The filter argument is passed on unchanged as fillDisplayList's autoRefresh flag.
     */
    private void refreshDisplayData(boolean filter) {
        fillDisplayList(filter);
    }



    /**
     * The pageIndex parameter shadows the field. The field is advanced through
     * HomeHotFragment.this only after a page comes back with anchors.
     */
    private void loadHotPage(final int pageIndex) {
        NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
        mClient.setURLEncodingEnabled(false);
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("page", pageIndex);
        mClient.getSigned("https://api.streaming.example/v2/main/getHotRoom", nsRequestParams, new JsonResponseHandler2<MoreTypeResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String rawJsonResponse, MoreTypeResultInfo response) {
                        loadingLayout.setVisibility(View.GONE);
                        boolean scanMoreMessage = true;
                        if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().getHot() != null && response.getData().getHot().size() > 0) {
                            // Raw pages go into hotList so later reshuffles can use them. Only
                            // anchors not already placed (by uid, against hotExcludeList) are
                            // appended to the grid.
                            hotList.addAll(response.getData().getHot());
                            // 剔除已展示的主播
                            hotAnchorList.clear();
                            hotAnchorList.addAll(excludeAnchors(response.getData().getHot(), hotExcludeList));
                            for (int i = 0; i < hotAnchorList.size(); i++) {
                                // Tagged 9 so the span lookup gives each one a single column, like
                                // the hot rows from the main load.
                                hotAnchorList.get(i).itemType = 9;
                            }
                            displayList.addAll(hotAnchorList);
                            Logger.logError("HotNewFragment", "上拉热门数据-----notifyDataSetChanged----" + response.getData().getHot().size() + "----threeCacheData----" + hotExcludeList.size() + "----hotAnchorCacheData----" + hotAnchorList.size());
                            Logger.logError("HotNewFragment", "adapterChild.getItemCount()----" + adapter.getItemCount() + "----hotAllData.size()----" + displayList.size());
                            // The insert range starts at the new count minus the number added.
                            // Example: 30 items after appending 20 means rows 10 to 29 are
                            // inserted. This relies on the adapter's count matching displayList's
                            // size.
                            adapter.notifyItemRangeInserted(adapter.getItemCount() - hotAnchorList.size(), hotAnchorList.size());
                            HomeHotFragment.this.pageIndex++;
                            canLoadMore = true;
                        } else {
                            // A non-200 code turns scroll paging off and makes the final
                            // loadMoreComplete call pass false. An empty page with code 200 leaves
                            // canLoadMore as the caller set it, so after a scroll-triggered
                            // request scroll paging stays off.
                            if (response != null && response.getCode() != 200) {
                                canLoadMore = false;
                                ToastUtils.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                                scanMoreMessage = false;
                            }
                            refreshLayout.loadMoreComplete(false);
                        }
                        // The last loadMoreComplete call passes scanMoreMessage, which is true
                        // except after a non-200 response.
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(scanMoreMessage);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawJsonData) {

                        // A network failure re-enables both load-more paths, so the same page can
                        // be requested again.
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        loadingLayout.setVisibility(View.GONE);
                        canLoadMore = true;
                    }


                }

        );
    }

    /**
     * 最新的 构建逻辑
     *
     * @param autoRefresh 是 自动刷新
     */
    private void buildPageData(boolean autoRefresh) {

        // Only the derived pick lists are cleared; the source lists from the main response are
        // kept. topPicks is cleared later, and only when autoRefresh is false.
        middlePicks.clear();
        bottomPicks.clear();
        hotAnchorList.clear();
        hotCacheList.clear();
        hotExcludeList.clear();
        excludeList.clear();
        usedRoomsList.clear();
        fillerList.clear();
        sidePicks.clear();
        long t = System.currentTimeMillis();
        //顶部精选
        if (topAnchor != null) {
            // The pinned top anchor is removed from both hotList and recommendList so no other
            // block can pick it. These removals persist until the next main load refills the
            // lists.
            hotList.remove(topAnchor);
            recommendList.remove(topAnchor);
        }
        //热门去重：热门 - (精选推荐 + 推荐 + 新人 + 自动推荐)
        excludeList.addAll(excelRecommendList);
        excludeList.addAll(recommendList);
        excludeList.addAll(newRecommendList);
        excludeList.addAll(autoRecommendList);
        // Matching here is by uid through excludeAnchors, while the fill methods below compare
        // with contains, which uses AnchorInfo's equals.
        hotCacheList = excludeAnchors(hotList, excludeList);
        Logger.logDebug("t1 = " + (System.currentTimeMillis() - t));
        // A new Random is created for each build, so each reshuffle produces a fresh draw.
        Random generator = new Random();
        //顶部：随机从精选推荐中选4个主播并去重；不足4个时从热门中随机补充
        if (!autoRefresh) {
            topPicks.clear();
            fillTopPicks(generator);
            Logger.logDebug("t2 = " + (System.currentTimeMillis() - t));
        }
        //中部：从recommendList随机取主播去重，不足时从热门hotList中取，再把room666Anchor和room999Anchor放到最前
        fillMiddlePicks(generator);
        Logger.logDebug("t3 = " + (System.currentTimeMillis() - t));
        // 999 is inserted at index 0 first and 666 after it, so the final order is 666, 999, then
        // the random picks.
        if (room999Anchor != null) {
            middlePicks.add(0, room999Anchor);
        }
        if (room666Anchor != null) {
            middlePicks.add(0, room666Anchor);
        }

        //热门去重，去除顶部和中部已选的主播
        usedRoomsList.addAll(topPicks);
        usedRoomsList.addAll(middlePicks);
        fillerList.addAll(excludeAnchors(hotList, usedRoomsList));

        Logger.logDebug("t3 = " + (System.currentTimeMillis() - t));
        //填充4个底部主播,模块逻辑: 从新人新开榜取随机数4个,热门去重之后不足4个使用 全部热门去重中的挑选
        fillBottomPicks(generator);
        Logger.logDebug("t4 = " + (System.currentTimeMillis() - t));
        //自动推荐主播选取
        fillSidePicks(generator);
        //热门列表去重
        hotExcludeList.addAll(topPicks);
        hotExcludeList.addAll(middlePicks);
        hotExcludeList.addAll(autoRecommendList);
        hotExcludeList.addAll(bottomPicks);
        hotAnchorList = excludeAnchors(hotList, hotExcludeList);
        Logger.logDebug("t5 = " + (System.currentTimeMillis() - t));
        refreshDisplayData(autoRefresh);
    }

    /**
     * With reload true, the loading layout stays hidden and the pull animation is finished in
     * onSuccess. With false, the loading layout is shown in onStart and hidden in onSuccess.
     */
    private void loadMainData(final boolean reload) {
        NSAsyncHttpClient.getInstance().getSigned("https://api.streaming.example/v2/main", new NSRequestParams(), new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                if (reload) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected MoreTypeResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                // Parse errors show a toast and return null. onSuccess then does nothing, and the
                // current lists and lastRefreshTime stay as they were.
                Gson gson = new GsonBuilder().create();
                MoreTypeResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MoreTypeResultInfo response) {
                if (reload) {
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (response != null) {
                    final int code = response.getCode();
                    if (code == 200) {
                        if (response.getData() == null) {
                            ToastUtils.showToast(getActivity(), "暂无数据");
                        } else {
                            // Only this path updates lastRefreshTime. A response with null data
                            // shows "暂无数据" and leaves the interval clock unchanged.
                            lastRefreshTime = System.currentTimeMillis();
                            // All source lists are cleared and refilled, so each section of a new
                            // response replaces the old one; a section that is absent ends up
                            // empty.
                            excelRecommendList.clear();
                            recommendList.clear();
                            newRecommendList.clear();
                            autoRecommendList.clear();
                            pkAnchorList.clear();
                            pkShowList.clear();
                            hotList.clear();
                            room666List.clear();
                            room999List.clear();
                            if (response.getData().getRoom666() != null) {
                                room666List.addAll(response.getData().getRoom666());
                            }
                            if (response.getData().getRoom999() != null) {
                                room999List.addAll(response.getData().getRoom999());
                            }
                            //精选推荐
                            if (response.getData().getExcelRecommend() != null) {
                                excelRecommendList.addAll(response.getData().getExcelRecommend());
                            }
                            //推荐：找出 666/999 特殊房间和置顶主播
                            if (response.getData().getRecommend() != null) {
                                recommendList.addAll(response.getData().getRecommend());
                                findRoom666Anchor();
                                findRoom999Anchor();
                                findTopAnchor();
                            }
                            //新星
                            if (response.getData().getNewRecommend() != null) {
                                newRecommendList.addAll(response.getData().getNewRecommend());
                            }
                            //电台
                            if (response.getData().getRecommendAudoRoom() != null) {
                                autoRecommendList.addAll(response.getData().getRecommendAudoRoom());
                                // The statistics event is sent only when more than 5 radio rooms
                                // come back.
                                if (response.getData().getRecommendAudoRoom().size() > 5) {
                                    StatisticsUtil.trackEvent("500012");
                                }
                            }
                            //pk主播
                            if (response.getData().getPkAnchor() != null) {
                                pkAnchorList.addAll(response.getData().getPkAnchor());
                            }
                            //pk展示
                            if (response.getData().getPkShow() != null) {
                                pkShowList.addAll(response.getData().getPkShow());
                            }
                            //热门
                            if (response.getData().getHot() != null) {
                                hotList.addAll(response.getData().getHot());
                            }
                            final long t = System.currentTimeMillis();
                            // Always a full build, including a new top row, after fresh data
                            // arrives.
                            buildPageData(false);
                            Logger.logDebug("time = " + (System.currentTimeMillis() - t));
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + code + "  " + response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreTypeResultInfo errorResponse) {
                // Also ends the pull animation, so a failed reload does not leave the spinner
                // running.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                loadingLayout.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 整理页面展示数据， 对接 Recycler View
     *
     * @param autoRefresh 自动刷新
     */
    private void fillDisplayList(boolean autoRefresh) {
        // Rebuilds the whole list in a fixed order: head marker (1), top picks (2), tag header
        // (3), middle picks (4), bottom header (5), bottom picks (6), one ad row (7), hot header
        // (8) and hot anchors (9). The header rows are new AnchorInfo objects that carry only an
        // itemType and, for the tag header, its data.
        displayList.clear();

        AnchorInfo headMarkInfo = new AnchorInfo();
        headMarkInfo.itemType = 1;
        displayList.add(headMarkInfo);

        // The top picks are left out when autoRefresh is true, even though topPicks still holds
        // them.
        if (!autoRefresh) {
            for (int i = 0; i < topPicks.size(); i++) {
                topPicks.get(i).itemType = 2;
            }
            displayList.addAll(topPicks);
        }

        // The middle header's tags come from the "home_tab_json" entry in the "NineShowHomeTag"
        // preferences. When parsing yields null, an empty HomeTagInfo is used, so the header row
        // is always added.
        final PreferenceHelper helper = new PreferenceHelper(NineShowApplication.appContext, "NineShowHomeTag");
        final String tagNamesAndIds = helper.getString("home_tab_json", "");
        HomeTagInfo tagInfo = CommonUtils.fromJson(tagNamesAndIds, HomeTagInfo.class);
        if (tagInfo == null) {
            tagInfo = new HomeTagInfo();
        }

        AnchorInfo middleHeaderInfo = new AnchorInfo();
        middleHeaderInfo.itemType = 3;
        middleHeaderInfo.dataBeanList = tagInfo.getData();
        displayList.add(middleHeaderInfo);

        for (int i = 0; i < middlePicks.size(); i++) {
            middlePicks.get(i).itemType = 4;
        }
        displayList.addAll(middlePicks);
        //添加底部分组
        AnchorInfo bottomHeaderInfo = new AnchorInfo();
        bottomHeaderInfo.itemType = 5;
        displayList.add(bottomHeaderInfo);

        for (int i = 0; i < bottomPicks.size(); i++) {
            bottomPicks.get(i).itemType = 6;
        }
        displayList.addAll(bottomPicks);
        //添加广告图
        for (int i = 0; i < advertiseList.size(); i++) {
            advertiseList.get(i).itemType = 7;
        }
        AnchorInfo advertiseInfo = new AnchorInfo();
        advertiseInfo.itemType = 7;
        advertiseInfo.advertiseInfo = advertiseList;
        displayList.add(advertiseInfo);
        //添加热门
        AnchorInfo hotHeaderInfo = new AnchorInfo();
        hotHeaderInfo.itemType = 8;
        displayList.add(hotHeaderInfo);
        for (int i = 0; i < hotAnchorList.size(); i++) {
            hotAnchorList.get(i).itemType = 9;
        }
        displayList.addAll(hotAnchorList);
        // A full notify is used because the list was rebuilt from scratch and no item positions
        // are kept.
        adapter.notifyDataSetChanged();
    }


    /**
     * 填充顶部的主播ITEM
     */
    private void fillTopPicks(Random generator) {
        // The pinned anchor goes to index 0, ahead of the random draws.
        if (null != topAnchor) {
            topPicks.add(0, topAnchor);
        }
        // The loop stops at the number of distinct anchors in topPicks, excelRecommendList and
        // hotList, so it ends even when fewer than 4 exist. Example: 1 featured anchor and 2 other
        // hot anchors give 3, and the row stops at 3.
        final int available = countDistinct(topPicks, excelRecommendList, hotList, new ArrayList<AnchorInfo>());
        while (topPicks.size() < 4 && topPicks.size() < available) {
            Logger.logDebug("size = " + topPicks.size() + "source size = " + excelRecommendList.size());
            if (excelRecommendList.size() > 0) {
                int idx = generator.nextInt(excelRecommendList.size());
                AnchorInfo info = excelRecommendList.get(idx);
                if (!topPicks.contains(info)) {
                    topPicks.add(info);
                }
                // Once the row holds at least as many anchors as the featured list, each pass also
                // tries one random hot anchor.
                if (topPicks.size() >= excelRecommendList.size() && topPicks.size() < 4 && hotList.size() > 0) {
                    idx = generator.nextInt(hotList.size());
                    info = hotList.get(idx);
                    if (!topPicks.contains(info)) {
                        topPicks.add(info);
                    }
                }
            } else {
                // With no featured anchors, a loop condition that still holds means hotList has
                // entries outside topPicks, so nextInt gets a positive bound.
                int idx = generator.nextInt(hotList.size());
                AnchorInfo info = hotList.get(idx);
                if (!topPicks.contains(info)) {
                    topPicks.add(info);
                }
            }
        }
    }

    /**
     * 填充自动推荐
     */
    private void fillSidePicks(Random generator) {
        // Four radio rooms are drawn when at least 4 exist, two when there are 2 or 3, and none
        // below 2. Example: 3 radio rooms give 2 distinct picks.
        if (autoRecommendList != null && autoRecommendList.size() >= 2) {
            int size = autoRecommendList.size() >= 4 ? 4 : 2;
            while (sidePicks.size() < size) {
                int idx = generator.nextInt(autoRecommendList.size());
                AnchorInfo info = autoRecommendList.get(idx);
                if (!sidePicks.contains(info)) {
                    sidePicks.add(info);
                }
            }
        }
    }

    private void fillMiddlePicks(Random generator) {
        // Up to 6 middle slots, minus one for each special room that buildPageData will prepend.
        int needNum = 6;
        if (room999Anchor != null) {
            needNum--;
        }
        if (room666Anchor != null) {
            needNum--;
        }

        // Draws at random from recommendList until it has needNum distinct entries. Duplicates are
        // skipped, so the loop repeats until enough distinct anchors are found or every candidate
        // is used.
        final int available = countDistinct(middlePicks, recommendList, hotList, topPicks);
        while (middlePicks.size() < needNum && middlePicks.size() < available) {
            if (recommendList.size() > 0) {
                int idx = generator.nextInt(recommendList.size());
                AnchorInfo info = recommendList.get(idx);
                if (!middlePicks.contains(info)) {
                    middlePicks.add(info);
                }
                // Once the block holds at least as many anchors as recommendList, each pass also
                // tries one hot anchor not already on the top row.
                if (middlePicks.size() >= recommendList.size() && middlePicks.size() < needNum && hotList.size() > 0) {
                    idx = generator.nextInt(hotList.size());
                    info = hotList.get(idx);
                    if (!topPicks.contains(info) && !middlePicks.contains(info)) {
                        middlePicks.add(info);
                    }
                }
            } else {
                int idx = generator.nextInt(hotList.size());
                AnchorInfo info = hotList.get(idx);
                if (!topPicks.contains(info) && !middlePicks.contains(info)) {
                    middlePicks.add(info);
                }
            }
        }
    }

    /**
     * Fills up to 4 distinct anchors, first from the new-anchor list and then from fillerList,
     * which already excludes the top and middle picks. The available count keeps the loop from
     * running past the distinct candidates.
     */
    private void fillBottomPicks(Random generator) {
        final int available = countDistinct(bottomPicks, newRecommendList, fillerList, new ArrayList<AnchorInfo>());
        while (bottomPicks.size() < 4 && bottomPicks.size() < available) {
            if (newRecommendList.size() > 0) {
                int idx = generator.nextInt(newRecommendList.size());
                AnchorInfo info = newRecommendList.get(idx);
                if (!bottomPicks.contains(info)) {
                    bottomPicks.add(info);
                }
                // The backup draw from fillerList starts only once bottomPicks is at least as
                // large as newRecommendList.
                if (bottomPicks.size() >= newRecommendList.size() && bottomPicks.size() < 4 && fillerList.size() > 0) {
                    idx = generator.nextInt(fillerList.size());
                    info = fillerList.get(idx);
                    if (!bottomPicks.contains(info)) {
                        bottomPicks.add(info);
                    }
                }
            } else {
                int idx = generator.nextInt(fillerList.size());
                AnchorInfo info = fillerList.get(idx);
                if (!bottomPicks.contains(info)) {
                    bottomPicks.add(info);
                }
            }
        }

    }


    /**
     * The first step of every full load. Success and failure both go on to loadMainData with the
     * same reload flag, so the main data loads even when the ad request fails.
     */
    private void loadAdvertise(final boolean reload) {
        NSAsyncHttpClient.getInstance().getSigned("https://api.streaming.example/channel/main/ad", new NSRequestParams(), new BaseJsonHttpResponseHandler<AdvertiseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected AdvertiseResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AdvertiseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, AdvertiseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AdvertiseResultInfo response) {
                loadingLayout.setVisibility(View.GONE);
                if (response != null) {
                    final int code = response.getCode();
                    if (code == 200) {
                        // The ad list is replaced only by a non-empty result. An empty or failed
                        // response keeps the previous ads.
                        if (response.getData() != null && response.getData().size() > 0) {
                            advertiseList.clear();
                            advertiseList.addAll(response.getData());
                            if (advertiseList != null && advertiseList.size() != 0) {
                                getActivity();
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + code + "  " + response.getMessage());
                    }
                }

                loadMainData(reload);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AdvertiseResultInfo errorResponse) {
                // The main load is started before the pull state is reset. loadMoreComplete
                // receives the reload flag.
                loadMainData(reload);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(reload);
                }
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Returns a new list; neither input is changed. For each excluded entry, only the first base
     * entry with the same uid is removed. Example: base [A, B, A] with exclude [A] gives [B, A].
     */
    private ArrayList<AnchorInfo> excludeAnchors(ArrayList<AnchorInfo> baseList, ArrayList<AnchorInfo> excludeList) {
        final ArrayList<AnchorInfo> result = new ArrayList<>();
        final ArrayList<AnchorInfo> exclude = new ArrayList<>();

        result.addAll(baseList);
        exclude.addAll(excludeList);

        for (int i = 0; i < exclude.size(); i++) {
            final AnchorInfo info = exclude.get(i);
            for (int j = 0; j < result.size(); j++) {
                final AnchorInfo anchorInfo = result.get(j);
                final String uid = info.getUid();
                final String anchorInfoUid = anchorInfo.getUid();
                if (uid.equals(anchorInfoUid)) {
                    result.remove(anchorInfo);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Merges seed, then first, then entries of second not found in skip, and keeps only entries
     * not already in the merge (equality through contains). Example: seed [A], first [A, B],
     * second [B, C, D], skip [D] gives [A, B, C], so 3.
     */
    private int countDistinct(List<AnchorInfo> seed, List<AnchorInfo> first, List<AnchorInfo> second, List<AnchorInfo> skip) {
        final List<AnchorInfo> all = new ArrayList<>(seed);
        for (AnchorInfo info : first) {
            if (!all.contains(info)) {
                all.add(info);
            }
        }
        for (AnchorInfo info : second) {
            if (!skip.contains(info) && !all.contains(info)) {
                all.add(info);
            }
        }
        return all.size();
    }

    /**
     * Reads the list at the same indices as the four icon views, so the list passed in must have
     * at least iconViews.size() entries. Each icon gets the entry's hall poster image.
     */
    private void loadPosterImages(List<AnchorInfo> advertiseList) {

        for (int i = 0; i < iconViews.size(); i++) {
            ImageLoaderUtil.displayImage(advertiseList.get(i).getPhonehallposter(), iconViews.get(i), ImageLoaderUtil.getAuthorOptions(8));
        }

    }

    /**
     * Stores a pager supplied by the host; the fragment keeps it only in the pager field.
     */
    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
    }
}
