package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.adapter.HallExpandableAdapter;
import com.ixvavel.sixninexiu.adapter.MoreChildAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AdvertiseManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.LoadingView;
import com.ixvavel.sixninexiu.view.ScrollGridLayoutManager;
import com.ixvavel.sixninexiu.view.StateView;
import com.ixvavel.sixninexiu.view.WrapContentLinearLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HotFragment extends BaseBroadcastFragment implements View.OnClickListener, StateView.OnStateRefreshListener {

    /**
     * Columns of the daily grid; each item spans one column, so four anchors fill two rows.
     */
    private static final int SPAN_COUNT = 2;
    private static final long TIMER_PERIOD_SECONDS = 30;
    /**
     * Card rooms after the tenth go into the hot list at INSERT_BASE_INDEX plus multiples of
     * three, for example at 23, 26 and 29.
     */
    private static final int INSERT_BASE_INDEX = 20;

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private View headerView;
    private LinearLayout containerLayout;
    private ExpandableListView listView;
    private ImageView posterView;
    private View[] tabViews;
    LoadingView loadingView;
    RecyclerView dailyRecycler;
    private StateView stateView;
    /**
     * Set by the first successful main load; from then on loadAds no longer shows the loading
     * state, and failed or empty main responses leave the current content instead of switching
     * stateView to empty or no-network.
     */
    private boolean hasLoadedData;
    /**
     * Page requested by the next load-more; set to 1 in onCreateView and on a full refresh, and
     * advanced only after a page adds hot anchors while groupAdapter exists.
     */
    private int pageIndex;

    /**
     * Source lists filled from the main response; loadMainData clears and refills them on each
     * successful load, and loadHotRoomPage appends further pages to hotList.
     */
    private List<AdvertiseInfo> adList = new ArrayList<>();
    private ArrayList<AnchorInfo> excelRecommendList = new ArrayList<>();
    private ArrayList<AnchorInfo> recommendList = new ArrayList<>();
    private ArrayList<AnchorInfo> recommendAudioList = new ArrayList<>();
    private ArrayList<AnchorInfo> pkShowList = new ArrayList<>();
    private ArrayList<AnchorInfo> hotList = new ArrayList<>();
    private ArrayList<AnchorInfo> newRecommendList = new ArrayList<>();
    private ArrayList<AnchorInfo> pkAnchorList = new ArrayList<>();
    private ArrayList<AnchorInfo> candidateHot = new ArrayList<>();
    private ArrayList<AnchorInfo> hotDisplayList = new ArrayList<>();
    private ArrayList<AnchorInfo> room666List = new ArrayList<>();
    private ArrayList<AnchorInfo> room999List = new ArrayList<>();

    /**
     * Lists rebuilt from the source lists by each refreshAllLists pass; todaySelection is the only
     * one kept when the pass runs with bUseCacheData true.
     */
    private ArrayList<AnchorInfo> todaySelection = new ArrayList<>();
    private ArrayList<AnchorInfo> recommendSelection = new ArrayList<>();
    private ArrayList<AnchorInfo> recommendAudioSelection = new ArrayList<>();
    private ArrayList<AnchorInfo> bestNewAnchors = new ArrayList<>();
    private ArrayList<AnchorInfo> useCardRooms = new ArrayList<>();
    private ArrayList<AnchorInfo> selectedAnchors = new ArrayList<>();
    private ArrayList<AnchorInfo> allCandidates = new ArrayList<>();
    private ArrayList<AnchorInfo> displayedAnchors = new ArrayList<>();
    private ArrayList<AnchorInfo> filteredHotList = new ArrayList<>();

    /**
     * Room fetched by loadRoomInfo for the poster ad's room id; onClick uses it to open that room
     * instead of a web page.
     */
    private RoomInfo adRoom;
    private HallExpandableAdapter groupAdapter;
    private AdvertiseMent advertise;

    /**
     * Counter advanced by TickRunnable, wrapping back to 0 after Integer.MAX_VALUE.
     */
    private int tickCount = 0;
    private AnchorInfo room666Anchor;
    private AnchorInfo room999Anchor;
    /**
     * First card room from the latest response; it is taken out of useCardRooms and placed second
     * in the daily grid by insertCardAnchor. It keeps its old value when a main response has no
     * card-room list.
     */
    private AnchorInfo cardAnchor;
    private AnchorInfo topAnchor;
    /**
     * Time of the last successful main load, 0 before the first; onRefreshBegin and onResume
     * compare its age with REFRESH_TIMEOUT_MS, which is 120000 ms.
     */
    private long lastRefreshTime;
    private final int REFRESH_TIMEOUT_MS = 2 * 60 * 1000;
    /**
     * Index into useCardRooms of the first card room that did not fit into hotDisplayList, or -1
     * when none is pending; cardResumeOffset is the last index of hotDisplayList at that moment,
     * and loadHotRoomPage inserts the pending rooms at the offset plus 3, 6, 9 and so on.
     */
    private int cardResumeIndex = -1;
    private int cardResumeOffset = 0;
    /**
     * Messages with what 1 come from TickRunnable and are ignored; what 2 comes from a
     * pull-to-refresh within REFRESH_TIMEOUT_MS and refetches only the card rooms. The no-argument
     * Handler uses the Looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;

                case 2:
                    loadUseCardRooms();
            }
        }
    };
    private ViewPager viewPager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    AnchorListAdapter4 dailyAdapter = null;

    /**
     * Builds the two-column daily grid inside headerView with an empty adapter whose data
     * bindExpandableList sets later. It does nothing before headerView is inflated, so
     * onCreateView calls it right after inflating the header.
     */
    private void initDailyRecycler() {
        if (headerView != null) {
            dailyRecycler = headerView.findViewById(R.id.rclv_daily_anchor);
            dailyRecycler.setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // Tapping a grid item enters that anchor's room and records two statistics events.
            dailyAdapter = new AnchorListAdapter4(getActivity(), null, new ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (dailyAdapter.getData() != null && dailyAdapter.getData().size() >= position) {
                        AnchorInfo anchorInfo = dailyAdapter.getData().get(position);
                        CommonUtils.enterAnchorRoom(getActivity(), anchorInfo);
                        // 统计
                        StatisticsUtil.trackEvent("91122");
                        StatisticsUtil.trackEvent("91135");
                    }
                }
            });
            dailyRecycler.setAdapter(dailyAdapter);
            // The grid manager is the one the recycler ends up using; every position spans one of
            // the SPAN_COUNT columns.
            ScrollGridLayoutManager gridLayoutManager = new ScrollGridLayoutManager(getContext(), SPAN_COUNT);
            gridLayoutManager.setSmoothScrollbarEnabled(false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override//每个 item 的比例 spanCount/spanSize
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            dailyRecycler.setLayoutManager(gridLayoutManager);
        }
    }

    //精选 下的置顶主播
    private void findTopAnchor() {
        // Picks the first non-null recommend anchor with isTop 1, or null. loadMainData calls this
        // only when the response has a recommend list, so otherwise topAnchor keeps its previous
        // value; it must run before refreshAllLists, which removes topAnchor from recommendList
        // and hotList.
        if (recommendList.size() == 0) {
            topAnchor = null;
            return;
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i) != null && recommendList.get(i).getIsTop() == 1) {
                topAnchor = recommendList.get(i);
                return;
            }
        }
        topAnchor = null;
    }


    //精选 下的666房间
    private void findRoom666Anchor() {
        // Takes the first entry of room666List with room type 8, or null. Like findRoom999Anchor
        // it runs only when the response carries a recommend list, and after room666List and
        // room999List have been refilled.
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

    //精选 下的999房间
    private void findRoom999Anchor() {
        // Same search over room999List; refreshAllLists prepends the result to recommendSelection.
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
     * Opens the full recommend page with hotList as table and recommendList as table01.
     * refreshAllLists removed topAnchor from recommendList, so it is put back at the front here;
     * the contains check keeps repeated clicks from adding it twice.
     */
    private void openSubPage() {
        StatisticsUtil.trackEvent("91118");
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", AnchorListFragment3.class);

        Bundle b = new Bundle();
        b.putInt("channelType", 0);
        b.putSerializable("table", hotList);

        if (topAnchor != null && !recommendList.contains(topAnchor)) {
            recommendList.add(0, topAnchor);
        }

        b.putSerializable("table01", recommendList);

        intent.putExtra("bundle", b);
        startActivity(intent);
    }

    /**
     * Fills the horizontal tag row from the tag JSON cached in preferences. A null parse result
     * becomes an empty HomeTagInfo, and the row is set up only when there are more than two tags.
     */
    private void initTagList() {
        RecyclerView tagRv = headerView.findViewById(R.id.rl_child_item);
        tagRv.setNestedScrollingEnabled(false);
        PreferenceHelper preferenceHelper = new PreferenceHelper(NineShowApplication.appContext, "NineShowHomeTag");
        String homeTabJson = preferenceHelper.getString("home_tab_json", "");
        HomeTagInfo tagInfo = CommonUtils.fromJson(homeTabJson, HomeTagInfo.class);
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.itemType = 3;
        if (tagInfo == null)
            tagInfo = new HomeTagInfo();
        anchorInfo.dataBeanList = tagInfo.getData();

        //是否进入全部界面
        HomeTagInfo.DataBean clickAll = new HomeTagInfo.DataBean();
        clickAll.itemType = 1;

        // The first two tags are left out of the row, every real tag gets itemType 0, and a
        // trailing DataBean with itemType 1 is appended as the entry for all tags. With five
        // cached tags the row shows tags three to five followed by that entry, and itemsWithType0
        // holds those three tags.
        if (anchorInfo.dataBeanList != null && anchorInfo.dataBeanList.size() > 2) {
            int z = 0;
            while (z < anchorInfo.dataBeanList.size()) {
                anchorInfo.dataBeanList.get(z).itemType = 0;
                z++;
            }

            tagRv.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            List<HomeTagInfo.DataBean> dataBeanList = anchorInfo.dataBeanList.subList(2, anchorInfo.dataBeanList.size());
            ArrayList<HomeTagInfo.DataBean> topList = new ArrayList<>(dataBeanList);
            topList.add(clickAll);
            ArrayList<HomeTagInfo.DataBean> itemsWithType0 = new ArrayList<>();
            MoreChildAdapter childAdapter = new MoreChildAdapter(topList);
            for (int i = 0; i < topList.size(); i++) {
                HomeTagInfo.DataBean dataBean = topList.get(i);
                if (dataBean.itemType == 0) {
                    itemsWithType0.add(dataBean);
                }
            }

            tagRv.setAdapter(childAdapter);
            childAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The statistics event is recorded for any child click, but only a click on
                    // the view with id parent opens a page, and only when isTapThrottled600 lets
                    // it through; the chosen tag and the itemType 0 tags go to
                    // LiveChildHallFragment.
                    HomeTagInfo.DataBean dataBean = childAdapter.getItem(position);
                    StatisticsUtil.trackEvent("sub_tab_" + dataBean.getId());
                    if (view.getId() == R.id.parent) {
                        if (CommonUtils.isTapThrottled600()) return;
                        Intent intent = new Intent(HotFragment.this.getContext(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", LiveChildHallFragment.class);
                        Bundle b = new Bundle();
                        b.putParcelable("tabBean", dataBean);
                        b.putParcelableArrayList("subList", itemsWithType0);
                        intent.putExtra("bundle", b);
                        HotFragment.this.getContext().startActivity(intent);
                    }
                }
            });

        }
    }


    /**
     * 把所有需要生成列表的数组都放在这里。
     */
    private void refreshAllLists(boolean bUseCacheData) {
        // Clears every derived list so each pass starts fresh; todaySelection is cleared further
        // down, and only when the pass does not reuse cached data.
        recommendSelection.clear();
        bestNewAnchors.clear();
        hotDisplayList.clear();
        candidateHot.clear();

        displayedAnchors.clear();
        allCandidates.clear();
        selectedAnchors.clear();
        filteredHotList.clear();
        recommendAudioSelection.clear();

        long t1 = System.currentTimeMillis();

        // The pinned anchor leaves hotList and recommendList so it shows only at the head of the
        // daily grid; openSubPage puts it back into recommendList.
        if (topAnchor != null) {
            hotList.remove(topAnchor);
            recommendList.remove(topAnchor);
        }
        // Every non-hot source list; candidateHot becomes hotList without any of these anchors or
        // any remaining card room.
        allCandidates.addAll(excelRecommendList);
        allCandidates.addAll(recommendList);
        allCandidates.addAll(newRecommendList);
        allCandidates.addAll(recommendAudioList);

        candidateHot = excludeAnchors(hotList, allCandidates);
        Logger.logError("t1 = " + (System.currentTimeMillis() - t1));
        Random random = new Random();
        if (!bUseCacheData) {//每日精选不重刷才刷新主播
            todaySelection.clear();
            pickTodaySelection(random);
            Logger.logError("t2 = " + (System.currentTimeMillis() - t1));
        }
        // The recommend draw reads todaySelection, so when it falls back to hotList it skips
        // anchors already in the daily grid.
        pickRecommendList(random);

        Logger.logError("t3 = " + (System.currentTimeMillis() - t1));

        // 添加固定房间
        if (room999Anchor != null) {
            // Fixed rooms go to the front: the 999 anchor is inserted first and the 666 anchor
            // then in front of it, giving 666, 999, then the drawn anchors.
            recommendSelection.add(0, room999Anchor);
        }
        if (room666Anchor != null) {
            recommendSelection.add(0, room666Anchor);
        }
        // adjustRecommendList and pickBestNewAnchors both remove the card rooms they place from
        // useCardRooms, so insertCardRooms later places only the ones still left.
        adjustRecommendList();

        selectedAnchors.addAll(todaySelection);
        selectedAnchors.addAll(recommendSelection);

        // Anchors in the daily grid, in the recommend section or in useCardRooms are kept out of
        // the pool the new-anchor draw falls back to.
        filteredHotList.addAll(excludeAnchors(hotList, selectedAnchors));
        Logger.logError("t3 = " + (System.currentTimeMillis() - t1));

        pickBestNewAnchors(random);
        Logger.logError("t4 = " + (System.currentTimeMillis() - t1));
        // 接下来是听聊
        pickRecommendAudio(random);

        // 给热门数据排除前面已经显示过的数据
        displayedAnchors.addAll(todaySelection);
        // The whole recommendAudioList is excluded, not only the audio picks shown, so no audio
        // anchor appears in the hot section. displayedAnchors also filters every load-more page.
        displayedAnchors.addAll(recommendSelection);
        displayedAnchors.addAll(recommendAudioList);
        displayedAnchors.addAll(bestNewAnchors);
        hotDisplayList = excludeAnchors(hotList, displayedAnchors);
        // Runs after hotDisplayList is final, so the random insertion positions refer to the list
        // that will be shown.
        insertCardRooms();
        Logger.logError("t5 = " + (System.currentTimeMillis() - t1));
        // 最后进行将以上数据进行绑定。
        bindExpandableList(bUseCacheData);
    }


    /**
     * Fills the daily grid up to 4 distinct anchors, with the pinned anchor first. Picks already
     * present are skipped, so the loop runs until four different anchors have been drawn or none is
     * left. Once the excellent list is used up, draws also come from hot.
     */
    private void pickTodaySelection(Random random) {
        // Runs before any other draw, so the pinned anchor sits at index 0. The loop stops when
        // every anchor in excelRecommendList and hotList is already picked, which covers both
        // lists being empty. One round can add two anchors, so the grid can end with five: with
        // the pinned anchor and two of three excellent anchors picked, drawing the third brings
        // the size to four, and since four is at least three the same round may add a hot anchor.
        // bindExpandableList trims such a result to four.
        if (topAnchor != null) {
            todaySelection.add(0, topAnchor);
        }
        Logger.logError("dbg", "getTodaySelectedData = 4");
        while (todaySelection.size() < 4) {
            Logger.logError("dbg", "getTodaySelectedData  todaySelectionCacheData.size = " + todaySelection.size());
            if (allTaken(excelRecommendList, todaySelection, todaySelection) && allTaken(hotList, todaySelection, todaySelection)) break;

            if (excelRecommendList.size() > 0) {
                int excelIndex = random.nextInt(excelRecommendList.size());
                AnchorInfo anchorInfo = excelRecommendList.get(excelIndex);
                if (!todaySelection.contains(anchorInfo)) {
                    todaySelection.add(anchorInfo);
                }
                if (hotList.size() > 0) {
                    // Hot draws start once the selection has at least as many entries as
                    // excelRecommendList; the pinned anchor and earlier hot picks count toward
                    // that size.
                    if (todaySelection.size() >= excelRecommendList.size() && todaySelection.size() < 6) {
                        int hotIndex = random.nextInt(hotList.size());
                        AnchorInfo hotInfo = hotList.get(hotIndex);
                        if (!todaySelection.contains(hotInfo)) {
                            todaySelection.add(hotInfo);
                        }
                    }
                }
            } else {
                if (hotList.size() > 0) {
                    int hotIndex = random.nextInt(hotList.size());
                    AnchorInfo hotInfo = hotList.get(hotIndex);
                    if (!todaySelection.contains(hotInfo)) {
                        todaySelection.add(hotInfo);
                    }
                }
            }
        }
    }

    /**
     * Six slots minus one for each fixed anchor that exists: with the 666 and top anchors found
     * and no 999 anchor, four anchors are drawn. topAnchor counts here even though it is shown in
     * the daily grid.
     */
    private void pickRecommendList(Random random) {
        // 获取精选数据
        int selectNum = 6 - ((room999Anchor == null ? 0 : 1) + (room666Anchor == null ? 0 : 1) + (topAnchor == null ? 0 : 1));
        Logger.logError("dbg", "selectNum = " + selectNum);
        while (recommendSelection.size() < selectNum) {
            Logger.logError("dbg", " RecomendData -- Data.size() = " + selectNum);
            // Stops once every recommend anchor is drawn and every hot anchor is in the daily grid
            // or this selection. With both source lists empty that holds at once, so the else
            // branch below runs only when hotList has anchors.
            if (allTaken(recommendList, recommendSelection, recommendSelection) && allTaken(hotList, todaySelection, recommendSelection)) break;
            if (recommendList.size() > 0) {
                int hotIndex = random.nextInt(recommendList.size());
                AnchorInfo hotInfo = recommendList.get(hotIndex);
                if (!recommendSelection.contains(hotInfo)) {
                    recommendSelection.add(hotInfo);
                }
                // Hot anchors fill in once the selection is as large as recommendList, skipping
                // any already shown in the daily grid.
                if (hotList.size() > 0 && recommendSelection.size() >= recommendList.size() && recommendSelection.size() < selectNum) {
                    int recommendIndex = random.nextInt(hotList.size());
                    AnchorInfo recommendInfo = hotList.get(recommendIndex);
                    if (!todaySelection.contains(recommendInfo) && !recommendSelection.contains(recommendInfo)) {
                        recommendSelection.add(recommendInfo);
                    }
                }
            } else {
                int recommendIndex = random.nextInt(hotList.size());
                AnchorInfo recommendInfo = hotList.get(recommendIndex);
                if (!todaySelection.contains(recommendInfo) && !recommendSelection.contains(recommendInfo)) {
                    recommendSelection.add(recommendInfo);
                }
            }

        }
    }

    /**
     * Pulls card rooms into the head of the recommend section depending on the room types of its
     * first two entries; type 8 is the type the fixed 666 and 999 rooms are chosen by. Each card
     * room placed is removed from useCardRooms, and a newly added one pushes the last entry out so
     * the section keeps its size. With fewer than two entries get(1) throws and the catch leaves
     * the section as it was.
     */
    private void adjustRecommendList() {
        try {
            final int pos0Type = recommendSelection.get(0).getRoomType();
            final int pos1Type = recommendSelection.get(1).getRoomType();
            if (pos0Type == 8 && pos1Type == 8) return;
            // Neither head entry is type 8: a single card room goes to index 0. With more than
            // one, both loop passes use the head of useCardRooms; the second finds it already
            // present and re-places it, so the net effect is one card room at index 1 and one
            // trailing entry dropped. The block further down does not run in this case because
            // neither type is 8.
            if (pos0Type != 8 && pos1Type != 8) {
                if (useCardRooms.size() == 1) {
                    if (!recommendSelection.contains(useCardRooms.get(0))) {
                        recommendSelection.add(0, useCardRooms.get(0));
                        recommendSelection.remove(recommendSelection.size() - 1);
                    } else {
                        recommendSelection.remove(useCardRooms.get(0));
                        recommendSelection.add(0, useCardRooms.get(0));
                    }
                    useCardRooms.remove(0);
                } else if (useCardRooms.size() > 1) {
                    for (int i = 0; i < 2; i++) {
                        if (!recommendSelection.contains(useCardRooms.get(0))) {
                            recommendSelection.add(1, useCardRooms.get(0));
                            recommendSelection.remove(recommendSelection.size() - 1);
                        } else {
                            recommendSelection.remove(useCardRooms.get(0));
                            recommendSelection.add(1, useCardRooms.get(0));
                        }
                    }
                    useCardRooms.remove(0);
                }
            }
            // Exactly one head entry is type 8: the next card room goes to index 1. Example: [666,
            // A, B, C, D, E] with card rooms [K, L] becomes [666, K, A, B, C, D] and leaves [L].
            if (pos0Type == 8 || pos1Type == 8) {
                if (useCardRooms.size() > 0) {
                    if (!recommendSelection.contains(useCardRooms.get(0))) {
                        recommendSelection.add(1, useCardRooms.get(0));
                        recommendSelection.remove(recommendSelection.size() - 1);
                    } else {
                        recommendSelection.remove(useCardRooms.get(0));
                        recommendSelection.add(1, useCardRooms.get(0));
                    }
                    useCardRooms.remove(0);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Draws up to four anchors, preferring newRecommendList and falling back to filteredHotList
     * once the selection is as large as the new list or no eligible new anchor is left. cardNum
     * counts loop rounds, so card rooms replace accepted draws only in the first two rounds; they
     * go to the front and leave useCardRooms. Other anchors are kept only with card type 0. From
     * the third round on, the loop ends when neither source has an untaken card type 0 anchor, so
     * with both sources empty it stops at the start of its third round.
     */
    private void pickBestNewAnchors(Random random) {
        Logger.logError("dbg", "getBestNewAnchorData = 4");

        int cardNum = 0;
        while (bestNewAnchors.size() < 4) {
            Logger.logError("dbg", "getBestNewAnchorData Data.size() = 4");
            if (cardNum >= 2 && !hasPick(newRecommendList, bestNewAnchors) && !hasPick(filteredHotList, bestNewAnchors)) break;
            if (newRecommendList.size() > 0) {
                int newIndex = random.nextInt(newRecommendList.size());
                AnchorInfo recommendInfo = newRecommendList.get(newIndex);
                if (!bestNewAnchors.contains(recommendInfo)) {
                    // A card room replaces the drawn anchor only when that anchor is not already
                    // picked, so a repeated draw consumes no card room.
                    if (useCardRooms.size() > 0 && cardNum < 2) {
                        bestNewAnchors.add(0, useCardRooms.get(0));
                        useCardRooms.remove(0);
                    } else {
                        if (recommendInfo.getCard_type() == 0) {
                            bestNewAnchors.add(recommendInfo);
                        }
                    }
                }
                // Second draw in the same round, from the hot pool; in an early round it can add a
                // second card room.
                if (filteredHotList.size() > 0 && (bestNewAnchors.size() >= newRecommendList.size() || !hasPick(newRecommendList, bestNewAnchors)) && bestNewAnchors.size() < 4) {
                    int hotIndex = random.nextInt(filteredHotList.size());
                    AnchorInfo hotInfo = filteredHotList.get(hotIndex);
                    if (!bestNewAnchors.contains(hotInfo)) {
                        if (useCardRooms.size() > 0 && cardNum < 2) {
                            bestNewAnchors.add(0, useCardRooms.get(0));
                            useCardRooms.remove(0);
                        } else {
                            if (hotInfo.getCard_type() == 0) {
                                bestNewAnchors.add(hotInfo);
                            }
                        }
                    }
                }
            } else if (filteredHotList.size() > 0) {
                int hotIndex = random.nextInt(filteredHotList.size());
                AnchorInfo hotInfo = filteredHotList.get(hotIndex);
                if (!bestNewAnchors.contains(hotInfo)) {
                    if (useCardRooms.size() > 0 && cardNum < 2) {
                        bestNewAnchors.add(0, useCardRooms.get(0));
                        useCardRooms.remove(0);
                    } else {
                        if (hotInfo.getCard_type() == 0) {
                            bestNewAnchors.add(hotInfo);
                        }
                    }
                }
            }
            cardNum++;
        }
    }

    /**
     * Draws two distinct audio anchors when the source has two or three, four when it has four or
     * more, and leaves the selection empty below two. A repeated draw adds nothing and the loop
     * draws again.
     */
    private void pickRecommendAudio(Random random) {
        int limitLength = 2; // 音频类型的数据
        if (recommendAudioList == null || recommendAudioList.size() < 2) {
            return;
        } else {
            if (recommendAudioList.size() >= 4) {
                limitLength = 4;
            }
        }
        Logger.logError("dbg", "limitLength = " + limitLength);
        while (recommendAudioSelection.size() < limitLength) {
            Logger.logError("dbg", "getRecomendAudioData Data.size() = " + recommendAudioSelection.size() + "source size = " + recommendAudioList.size());
            int hotIndex = random.nextInt(recommendAudioList.size());
            AnchorInfo hotInfo = recommendAudioList.get(hotIndex);
            if (!recommendAudioSelection.contains(hotInfo)) {
                recommendAudioSelection.add(hotInfo);
            }
        }

    }

    /**
     * True when every anchor in source is in first or second, and for an empty source; the draw
     * loops use it to stop once no new anchor can be found.
     */
    private boolean allTaken(ArrayList<AnchorInfo> source, ArrayList<AnchorInfo> first, ArrayList<AnchorInfo> second) {
        for (AnchorInfo anchorInfo : source) {
            if (!first.contains(anchorInfo) && !second.contains(anchorInfo)) return false;
        }
        return true;
    }

    /**
     * True when source still has an anchor not in taken whose card type is 0, the only kind
     * pickBestNewAnchors accepts from its sources.
     */
    private boolean hasPick(ArrayList<AnchorInfo> source, ArrayList<AnchorInfo> taken) {
        for (AnchorInfo anchorInfo : source) {
            if (!taken.contains(anchorInfo) && anchorInfo.getCard_type() == 0) return true;
        }
        return false;
    }

    /**
     * Returns a new list and leaves both arguments unchanged. Unlike the contains checks
     * elsewhere, matching is by uid: each exclude entry removes the first result with the same
     * uid, so a uid appearing twice in source loses one copy per matching exclude entry. Anchors
     * whose uid matches a room still in useCardRooms are then removed too, keeping card rooms out
     * of lists they are inserted into separately.
     */
    private ArrayList<AnchorInfo> excludeAnchors(ArrayList<AnchorInfo> source, ArrayList<AnchorInfo> exclude) {
        ArrayList<AnchorInfo> result = new ArrayList<>();
        ArrayList<AnchorInfo> localExclude = new ArrayList<>();

        result.addAll(source);
        localExclude.addAll(exclude);

        for (int i = 0; i < localExclude.size(); i++) {
            AnchorInfo anchorInfo = localExclude.get(i);
            for (int j = 0; j < result.size(); j++) {
                AnchorInfo tmpAnchorInfo = result.get(j);
                if (anchorInfo.getUid().equals(tmpAnchorInfo.getUid())) {
                    result.remove(tmpAnchorInfo);
                    break;
                }
            }
        }
        //去掉使用过的卡片主播
        for (int i = 0; i < result.size(); i++) {
            AnchorInfo anchorInfo = result.get(i);
            for (int j = 0; j < useCardRooms.size(); j++) {
                if (useCardRooms.get(j).getUid().equals(anchorInfo.getUid())) {
                    result.remove(anchorInfo);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Rebinds the whole list with a new HallExpandableAdapter. On a full pass the daily grid gets
     * one to four selected anchors with cardAnchor placed second; in that branch insertCardAnchor
     * works on todaySelection itself, while a five-entry selection is first cut to its first four
     * in tempList. getParentFragment and dailyAdapter must be non-null here.
     */
    private void bindExpandableList(boolean bUseCacheData) {
        if (!bUseCacheData) {
            if (todaySelection.size() > 0 && todaySelection.size() < 5) {
                ArrayList<AnchorInfo> list = insertCardAnchor(todaySelection);
                dailyAdapter.setData(list);
            } else {
                tempList.clear();
                tempList.addAll(todaySelection.subList(0, 4));
                ArrayList<AnchorInfo> list = insertCardAnchor(tempList);
                dailyAdapter.setData(list);
            }
        }
        groupAdapter = new HallExpandableAdapter(getParentFragment().getActivity(), recommendSelection, recommendAudioSelection,
                bestNewAnchors, hotDisplayList);
        // The adapter gets the grid's current data, including the inserted cardAnchor.
        groupAdapter.setTopAnchors(dailyAdapter.getData());
        groupAdapter.setOnMoreClickListener(new HallExpandableAdapter.OnMoreClickListener() {
            @Override
            public void onRefreshClick() {
                openSubPage();
            }
        });

        // Ads already loaded by loadAds are handed over here, so ads arriving before or after the
        // main data both end up in the adapter.
        groupAdapter.updateAdvertises(adList, false);

        listView.setAdapter(groupAdapter);
        listView.setGroupIndicator(null);
        // 展开所有分组
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            // Every group starts expanded; the group click handler below returns true on every
            // path, so a click does not collapse a group.
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                int titleIndex = groupAdapter.getTitleIndex(groupPosition);
                int jumpToTag = titleIndex;
                Logger.logError("onGroupClick", "" + "jumpToTag = " + jumpToTag);
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AnchorListFragment3.class);
                Bundle b = new Bundle();
                b.putInt("channelType", titleIndex);
                b.putSerializable("table", hotList);

                // The adapter maps the group position to a section index: 0 opens the recommend
                // page, 1 passes the audio list, 2 the new-anchor list, 4 an empty list, and any
                // other index opens the page with only the hot list.
                switch (titleIndex) {
                    case 0:
                        openSubPage();
                        return true;
                    case 1:
                        b.putSerializable("table01", recommendAudioList);
                        StatisticsUtil.trackEvent("500013");
                        break;
                    case 2:
                        b.putSerializable("table01", newRecommendList);
                        StatisticsUtil.trackEvent("91119");
                        break;
                    case 4:
                        b.putSerializable("table01", new ArrayList<>());
                        StatisticsUtil.trackEvent("91120");
                        break;
                }
                intent.putExtra("bundle", b);
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Holds the first four daily picks when todaySelection has five entries, so that case leaves
     * todaySelection itself unchanged.
     */
    private ArrayList<AnchorInfo> tempList = new ArrayList();

    /**
     * When the last full load is more than REFRESH_TIMEOUT_MS old and the list is still near its
     * top, a pull-to-refresh starts one second later; a lastRefreshTime of 0 means no load has
     * succeeded yet and skips this.
     */
    @Override
    public void onResume() {
        Logger.logInfo("expandableListView  第一条显示条目 == " + listView.getFirstVisiblePosition());
        if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime > REFRESH_TIMEOUT_MS && rootView != null) {
            if (listView != null && listView.getFirstVisiblePosition() < 4) {
                rootView.postDelayed(autoRefreshTask, 1000);
            }
        }
        super.onResume();
    }

    /**
     * Triggers refreshLayout's automatic refresh; when that reaches onRefreshBegin, the age check
     * picks a full reload, because onResume posts this only after REFRESH_TIMEOUT_MS has passed.
     */
    private Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.autoRefresh();
        }
    };

    /**
     * Fetches the ad list. The loading state is shown only before the first successful main load;
     * a failure completes the refresh and load-more indicators and leaves adList as it was.
     */
    private void loadAds() {
        if (!hasLoadedData && stateView != null) {
            stateView.showLoading();
        }
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/channel/main/ad",
                new NSRequestParams(), new BaseJsonHttpResponseHandler<AdvertiseResultInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // Ads replace adList only when the response has code 200 and at least one ad;
                    // if groupAdapter already exists they are pushed to it at once, otherwise
                    // bindExpandableList picks them up. A non-200 code shows a toast.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json,
                                          AdvertiseResultInfo infos) {
                        // An empty ad list keeps headerView. That header holds the daily grid and
                        // the tag row.
                        if (infos != null && infos.getCode() == 200) {
                            if (infos.getData() != null && infos.getData().size() > 0) {
                                adList.clear();
                                adList.addAll(infos.getData());

                                if (adList != null && adList.size() != 0) {
                                    if (getActivity() != null && null != groupAdapter) {
                                        groupAdapter.updateAdvertises(adList, true);
                                    }
                                }
                            }
                        } else if (infos != null) {
                            ToastUtils.showToast(getActivity(), "服务器异常   code = " + infos.getCode() + "  " + infos.getMessage());
                        }
                    }

                    // A JSON syntax error shows a toast and returns null, and onSuccess does
                    // nothing with a null result.
                    @Override
                    protected AdvertiseResultInfo parseResponse(String rawJsonData,
                                                                boolean isFailure) {
                        Gson gson = new GsonBuilder().create();
                        AdvertiseResultInfo infos = null;
                        try {
                            infos = gson.fromJson(rawJsonData, AdvertiseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return infos;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, AdvertiseResultInfo errorResponse) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        return;
                    }
                });
    }

    /**
     * 网络请求 - 刷新
     **/
    private void loadMainData() {
        // On code 200 with data, every source list and useCardRooms are cleared and refilled from
        // the non-null sections before refreshAllLists runs, so a section missing from the
        // response ends up empty. Any other outcome changes nothing once data has loaded before;
        // before that, stateView shows the empty state.
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/v2/main",
                new NSRequestParams(), new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json,
                                          MoreTypeResultInfo moreTypeResultInfo) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }
                        if (moreTypeResultInfo != null && moreTypeResultInfo.getCode() == 200) {
                            if (moreTypeResultInfo.getData() != null) {

                                hasLoadedData = true;
                                if (stateView != null) {
                                    stateView.showContent();
                                }
                                // Stamped here so onRefreshBegin and onResume measure
                                // REFRESH_TIMEOUT_MS from the last successful full load.
                                lastRefreshTime = System.currentTimeMillis();
                                excelRecommendList.clear();
                                recommendList.clear();
                                newRecommendList.clear();
                                pkAnchorList.clear();
                                pkShowList.clear();
                                hotList.clear();
                                room666List.clear();
                                room999List.clear();
                                recommendAudioList.clear();
                                useCardRooms.clear();

                                if (null != moreTypeResultInfo.getData().getRoom666()) {
                                    room666List.addAll(moreTypeResultInfo.getData().getRoom666());
                                }
                                if (null != moreTypeResultInfo.getData().getRoom999()) {
                                    room999List.addAll(moreTypeResultInfo.getData().getRoom999());
                                }
                                if (null != moreTypeResultInfo.getData().getExcelRecommend()) {
                                    excelRecommendList.addAll(moreTypeResultInfo.getData().getExcelRecommend());
                                }
                                // The fixed and pinned anchors are looked up only when a recommend
                                // list is present, after room666List and room999List have been
                                // refilled above; without a recommend list they keep the values
                                // from the previous load.
                                if (null != moreTypeResultInfo.getData().getRecommend()) {
                                    recommendList.addAll(moreTypeResultInfo.getData().getRecommend());
                                    findRoom666Anchor();
                                    findRoom999Anchor();
                                    findTopAnchor();
                                }
                                if (null != moreTypeResultInfo.getData().getNewRecommend()) {
                                    newRecommendList.addAll(moreTypeResultInfo.getData().getNewRecommend());
                                }
                                if (null != moreTypeResultInfo.getData().getRecommendAudoRoom()) {
                                    recommendAudioList.addAll(moreTypeResultInfo.getData().getRecommendAudoRoom());
                                    if (moreTypeResultInfo.getData().getRecommendAudoRoom().size() > 5) {
                                        //统计
                                        StatisticsUtil.trackEvent("500012");
                                    }
                                }
                                if (null != moreTypeResultInfo.getData().getPkAnchor()) {
                                    pkAnchorList.addAll(moreTypeResultInfo.getData().getPkAnchor());
                                }
                                if (null != moreTypeResultInfo.getData().getPkShow()) {
                                    pkShowList.addAll(moreTypeResultInfo.getData().getPkShow());
                                }
                                if (null != moreTypeResultInfo.getData().getHot()) {
                                    hotList.addAll(moreTypeResultInfo.getData().getHot());
                                }
                                //显示使用了卡片的房间
                                if (moreTypeResultInfo.getData().getUseCardRoom() != null) {
                                    // The first card room becomes cardAnchor for the daily grid
                                    // and leaves useCardRooms; refreshAllLists spreads the rest
                                    // over the recommend, new-anchor and hot sections. Without a
                                    // card-room list in the response, useCardRooms stays empty
                                    // while cardAnchor keeps its old value.
                                    useCardRooms.addAll(moreTypeResultInfo.getData().getUseCardRoom());
                                    if (useCardRooms.size() != 0) {
                                        cardAnchor = useCardRooms.get(0);
                                        useCardRooms.remove(0);
                                    } else
                                        cardAnchor = null;
                                }
                                long t = System.currentTimeMillis();
                                refreshAllLists(false);
                                Logger.logError("time = " + (System.currentTimeMillis() - t));
                            } else {
                                if (!hasLoadedData) {
                                    stateView.showEmpty(NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                                }
                                return;
                            }
                        } else {
                            if (!hasLoadedData) {
                                stateView.showEmpty(NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                            }
                            return;
                        }
                    }

                    @Override
                    protected MoreTypeResultInfo parseResponse(String rawJsonData,
                                                               boolean isFailure) {

                        Gson gson = new GsonBuilder().create();
                        MoreTypeResultInfo moreTypeResultInfo = null;
                        try {
                            moreTypeResultInfo = gson.fromJson(rawJsonData, MoreTypeResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return moreTypeResultInfo;
                    }

                    // Before any successful load, stateView shows the empty state when the network
                    // is available, and a toast plus the no-network state otherwise; after that a
                    // failure only ends the refresh animation.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, MoreTypeResultInfo errorResponse) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }

                        if (!hasLoadedData) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                stateView.showEmpty(NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                            } else {
                                ToastUtils.showAppToast(NineShowApplication.appContext.getResources().getString(R.string.request_no_network));
                                stateView.showNoNetwork();
                            }
                        }
                    }
                });
    }

    // 只重新获取使用卡片的房间，然后重新生成列表
    private void loadUseCardRooms() {
        // Used by a pull-to-refresh within REFRESH_TIMEOUT_MS: only the card rooms are refetched,
        // with a 3000 ms response timeout, and refreshAllLists then redraws every section from the
        // source lists already held, giving a new random arrangement.
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        asyncHttpClient.setResponseTimeout(3000);
        asyncHttpClient.getSigned("https://api.liveshow.example/v2/main/getUseCardRoom", params, new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MoreTypeResultInfo moreTypeResultInfo) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                // On code 200 the card rooms and cardAnchor are replaced, an empty list clearing
                // cardAnchor. Any other code keeps them, but the redraw below still runs.
                if (moreTypeResultInfo != null && moreTypeResultInfo.getCode() == 200) {
                    useCardRooms.clear();
                    if (moreTypeResultInfo.getData() != null && moreTypeResultInfo.getData().getUseCardRoom() != null) {
                        useCardRooms.addAll(moreTypeResultInfo.getData().getUseCardRoom());
                    }
                    if (useCardRooms.size() != 0) {
                        cardAnchor = useCardRooms.get(0);
                        useCardRooms.remove(0);
                    } else
                        cardAnchor = null;
                }
                refreshAllLists(false);
            }

            // The redraw also runs on failure; useCardRooms then holds what the previous pass left
            // after placing some rooms in the recommend and new-anchor sections.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreTypeResultInfo moreTypeResultInfo) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                refreshAllLists(false);
            }

            @Override
            protected MoreTypeResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                MoreTypeResultInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "数据解析异常，请重试");
                }
                return info;
            }
        });
    }

    /**
     * 在热门列表里插入卡片主播。
     */
    private void insertCardRooms() {
        // Places the remaining card rooms into hotDisplayList. Each of the first ten goes to a
        // random index from 0 to 9 if that index is inside the list; later ones go to
        // INSERT_BASE_INDEX plus 3, 6, 9 and so on. The first room that does not fit ends the loop
        // and is recorded for loadHotRoomPage. Example: with eight hot entries and a random index
        // of 9 for the first room, cardResumeIndex becomes 0 and cardResumeOffset 7.
        try {
            Random random = new Random();
            int index = 1;
            // Reset first so a pass that places every card room leaves nothing for load-more to
            // resume.
            cardResumeIndex = -1;
            for (int i = 0; i < useCardRooms.size(); i++) {
                int target = random.nextInt(10);
                if (i < 10 && target < hotDisplayList.size()) {
                    hotDisplayList.add(target, useCardRooms.get(i));
                    continue;
                } else if (i >= 10 && index * 3 + INSERT_BASE_INDEX < hotDisplayList.size()) {
                    hotDisplayList.add(index++ * 3 + INSERT_BASE_INDEX, useCardRooms.get(i));
                    continue;
                }
                // 插入位置超出了展示列表，记下进度，加载更多时继续插入。
                cardResumeIndex = i;
                cardResumeOffset = hotDisplayList.size() - 1;
                return;
            }
        } catch (Exception e) {
        }
    }

    //回到顶部并刷新
    public void scrollToTop() {
        // Ignored while a refresh is running. When the list is six or more rows down it first
        // jumps to row 6, so the smooth scroll to the top covers only a short distance; the
        // refresh starts 200 ms later whatever the scroll position.
        if (refreshLayout == null || listView == null || refreshLayout.isRefreshing()) return;
        if (listView.getFirstVisiblePosition() >= 6) {
            listView.setSelection(6);
            listView.smoothScrollToPosition(0);
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200);
    }

    /**
     * Advances tickCount, wrapping to 0 at Integer.MAX_VALUE, and posts a what 1 message, which
     * messageHandler ignores.
     */
    private class TickRunnable implements Runnable {

        @Override
        public void run() {
            if (tickCount < Integer.MAX_VALUE) tickCount += 1;
            else tickCount = 0;

            Message msg = messageHandler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }

    /**
     * rootView is built once and reused, so a re-created view gets the existing page without new
     * requests. The header is inflated and filled with the daily grid and tag row before it is
     * added to the list and before any request starts, because refreshAllLists needs dailyAdapter.
     * The ad, main and poster loads then run side by side.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_hot_fragment,
                    container, false);
            refreshLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            listView = rootView.findViewById(R.id.expand_listview);
            loadingView = new LoadingView(NineShowApplication.imageLoader, false, false);

            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreEnable(true);
            stateView = rootView.findViewById(R.id.sv_state_view);
            headerView = inflater.inflate(R.layout.ns_hot_daily_best, null);
            initDailyRecycler();
            initTagList();
            listView.addHeaderView(headerView);

            posterView = rootView.findViewById(R.id.iv_poster);
            posterView.setOnClickListener(this);

            pageIndex = 1;
            loadAds();
            loadMainData();
            loadPoster();

            stateView.setOnRefreshListener(this);

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Requests the page in pageIndex; loadHotRoomPage advances it after a page is
                    // added.
                    loadHotRoomPage(pageIndex);
                }
            });
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull after REFRESH_TIMEOUT_MS, or before any successful load when
                    // lastRefreshTime is 0, resets paging and reloads everything; a pull within
                    // the timeout only refetches card rooms through message 2.
                    if (System.currentTimeMillis() - lastRefreshTime > REFRESH_TIMEOUT_MS) {
                        pageIndex = 1;
                        refreshLayout.loadMoreComplete(true);
                        loadMainData();
                    } else {
                        try {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 2;
                            messageHandler.sendMessage(msg);
                        } catch (Exception e) {

                        }
                    }
                }

            });
        }
        return rootView;
    }

    /**
     * When rootView still has a parent it is detached so onCreateView can return it again, and the
     * pending auto-refresh is removed with it; queued handler messages are dropped in every case.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            rootView.removeCallbacks(autoRefreshTask);
            parent.removeView(rootView);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onReceive(String action, int type, Bundle data) {
        super.onReceive(action, type, data);

        // A double tap on the main page scrolls to the top and refreshes; the other action reloads
        // all main data at once, without the refresh age check.
        if ("action_main_page_double_click".equals(action)) {
            scrollToTop();
        } else if (TextUtils.equals(action, "action_teens_contenttalent_useroom")) {
            loadMainData();
        }
    }

    @Override
    public String getFragmentTag() {
        return "首页热门";
    }

    @Override
    public void onClick(View view) {

        // Ad type 1 opens the fetched room when loadRoomInfo has returned one and the ad's link
        // page otherwise; ad type 2 opens a room only once adRoom is set, using the ad's own room
        // id. Any other ad type, or no ad, does nothing.
        if (view.getId() == R.id.iv_poster) {
            if (null != advertise && TextUtils.equals(advertise.getAd_type(), "1")) {
                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                Bundle bundle = new Bundle();
                if (null != adRoom) {
                    bundle.putString("roomId", adRoom.getRid() + "");
                    bundle.putInt("roomType", adRoom.getRoomType());
                    bundle.putInt("isPlay", adRoom.getStatus());
                    bundle.putString("anchorId", adRoom.getUid() + "");
                } else {
                    bundle.putString("url", advertise.getLink_url());
                    bundle.putString("title", advertise.getTitle());
                    bundle.putBoolean("pushOutActivity", true);
                    bundle.putString("advertiseMentTitle", advertise.getTitle());
                    bundle.putInt("notificationtype", 99);
                    bundle.putBoolean("isLoginIn", true);
                }
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else if (null != advertise && TextUtils.equals(advertise.getAd_type(), "2")) {
                if (null == adRoom) return;

                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("roomId", advertise.getRid());
                bundle.putInt("roomType", adRoom.getRoomType());
                bundle.putInt("isPlay", adRoom.getStatus());
                bundle.putString("anchorId", adRoom.getUid() + "");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Adds exactly the two actions onReceive handles, on top of whatever the base class adds.
     */
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_main_page_double_click");
        intentFilter.addAction("action_teens_contenttalent_useroom");
    }

    /**
     * Uses only the first cached ad. The poster is shown when that ad has show_icon 1 and an ad
     * type other than 3, and its room is fetched only when the ad carries a room id that is
     * neither empty nor 0, so clicks can open that room.
     */
    private void loadPoster() {
        String json = AdvertiseManager.readCachedJson();
        if (!TextUtils.isEmpty(json)) {
            ArrayList<AdvertiseMent> ads = AdvertiseManager.parseResult(json).getData();
            if (ads != null && ads.size() > 0) {
                advertise = ads.get(0);
                if (advertise.getShow_icon() == 1 && !TextUtils.equals(advertise.getAd_type(), "3")) {
                    posterView.setVisibility(View.VISIBLE);
                    loadingView.bindImageView(posterView);
                    NineShowApplication.displayImage(posterView, advertise.getIcon_url());
                    if (!TextUtils.isEmpty(advertise.getRid()) && !"0".equals(advertise.getRid())) {
                        loadRoomInfo(advertise.getRid());
                    }
                }
            }
        }
    }

    /**
     * A parsed response replaces adRoom with its data, which may be null; a failure or unparseable
     * response leaves adRoom as it was.
     */
    private void loadRoomInfo(String roomId) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/v2/room_live/getRoomInfo", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterRoomResultInfo enterRoomResultInfo) {
                if (null != enterRoomResultInfo) {
                    adRoom = enterRoomResultInfo.getData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo enterRoomResultInfo) {

            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                EnterRoomResultInfo enterRoomResultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    enterRoomResultInfo = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return enterRoomResultInfo;
            }
        });
    }

    /**
     * Places cardAnchor at index 1 while keeping the list size: a new one pushes the last entry
     * out, one already present is moved. Example: [T, A, B, C] with card K becomes [T, K, A, B],
     * and [T, A, K, C] becomes [T, K, A, C]. The list is changed in place and returned.
     */
    private ArrayList<AnchorInfo> insertCardAnchor(ArrayList<AnchorInfo> list) {
        if (cardAnchor != null) {
            if (!list.contains(cardAnchor)) {
                list.add(1, cardAnchor);
                list.remove(list.size() - 1);
            } else {
                list.remove(cardAnchor);
                list.add(1, cardAnchor);
            }
        }
        return list;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Loads one more page of hot anchors. A page with code 200 and at least one anchor is appended
     * to hotList, and to hotDisplayList after excludeAnchors drops anchors already shown above and
     * card rooms still held.
     */
    private void loadHotRoomPage(int pageIndex) {
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        asyncHttpClient.setURLEncodingEnabled(false); //不自动编码
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageIndex);
        asyncHttpClient.getSigned("https://api.liveshow.example/v2/main/getHotRoom", params, new JsonResponseHandler2<MoreTypeResultInfo>() {
            @Override
            public void onSuccess(int responseCode, String data, MoreTypeResultInfo moreTypeResultInfo) {
                boolean loadSuccess = true;
                if (moreTypeResultInfo != null && moreTypeResultInfo.getCode() == 200
                        && null != moreTypeResultInfo.getData() && null != moreTypeResultInfo.getData().getHot() && moreTypeResultInfo.getData().getHot().size() > 0) {
                    hotList.addAll(moreTypeResultInfo.getData().getHot());
                    hotDisplayList.addAll(excludeAnchors(moreTypeResultInfo.getData().getHot(), displayedAnchors));

                    try {
                        // Continues card insertion every third position after cardResumeOffset.
                        // Example: with offset 7, 20 display entries and enough pending rooms,
                        // they go to 10, 13, 16, 19 and 22, since each insert grows the list; the
                        // next position, 25, is not below the size of 25, so that room is recorded
                        // for the following page.
                        if (cardResumeIndex >= 0) {
                            int j = 1;
                            int start = cardResumeIndex;
                            cardResumeIndex = -1;
                            for (int i = start; i < useCardRooms.size(); i++) {
                                if (cardResumeOffset + j * 3 < hotDisplayList.size()) {
                                    hotDisplayList.add(cardResumeOffset + j++ * 3, useCardRooms.get(i));
                                } else {
                                    cardResumeIndex = i;
                                    cardResumeOffset = hotDisplayList.size() - 1;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    // pageIndex advances only when groupAdapter exists, so a page fetched before
                    // the first bind is requested again by the next load-more.
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                        HotFragment.this.pageIndex++;
                    }
                } else {
                    // A non-200 code shows a toast and reports load-more as failed; an empty page
                    // with code 200 leaves loadSuccess true, so the final call below passes true.
                    if (moreTypeResultInfo != null && moreTypeResultInfo.getCode() != 200) {
                        ToastUtils.showToast(getActivity(), "服务器异常   code = " + moreTypeResultInfo.getCode() + "  " + moreTypeResultInfo.getMessage());
                        loadSuccess = false;
                    }
                    refreshLayout.loadMoreComplete(false);
                }
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(loadSuccess);
                }
            }

            // A network failure completes both indicators the same way as a successful page.
            @Override
            public void onFailure(int responseCode, String errorMessage) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     * Retry from the state view repeats the three initial loads.
     */
    @Override
    public void onStateRefresh() {
        loadAds();
        loadMainData();
        loadPoster();
    }
}
