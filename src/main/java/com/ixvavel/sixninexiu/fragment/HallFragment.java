/*
 * Hosts the live hall: a tab strip over a ViewPager of tag pages, and a second layout that
 * replaces the normal one while teens mode is locked. getHomeTags builds the tag list from cached
 * JSON or built-in defaults, and HallPagerAdapter turns each tag id into a page fragment.
 * loadAnchors fills a header grid and a paged ListView with anchors. Pull-to-refresh, the state
 * view's retry and the empty view restart at page 0, and load-more continues from pageIndex.
 * Broadcasts switch tabs, refresh the tab titles or toggle teens mode. A denied location request
 * is stored in AppConfig, so later visits to the nearby tab do not ask again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TeenagersAcitvity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter4;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.HallTagManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.common.util.StateViewHelper;
import com.ixvavel.sixninexiu.common.util.TeensModeManager;
import com.ixvavel.sixninexiu.common.util.advertise.ChannelBannerHelper;
import com.ixvavel.sixninexiu.fragment.makefriends.MakeFriendsFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HallFragment extends BaseBroadcastFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, StateView.OnStateRefreshListener {

    private static final int REQUEST_CODE_LOCATION = 110;

    /**
     * Title for the nearby tag. It is replaced from AppConfig in onCreateView and with the current
     * province in refreshTitles.
     */
    private String nearbyTagName = "附近";

    private ViewPager viewPager;
    private View rootView;
    private HallPagerAdapter pagerAdapter;

    private DiscoveryPagerTipsTabSrip tabStrip;
    private ListView listView;
    private View headerView;
    private RecyclerView recyclerView;

    /**
     * Page to request next. It starts at 0, becomes 1 after the first page loads, and goes up by
     * one after each later page.
     */
    private int pageIndex;
    /**
     * Holds the list's anchors after the first two of page 0 have been moved into headerAnchors.
     */
    private ArrayList<AnchorInfo> anchorList;//gridview 下面数据
    private ArrayList<AnchorInfo> headerAnchors;
    private AnchorGridAdapter anchorAdapter;
    private AnchorListAdapter4 dailyAnchorAdapter;//headerView 中的数据
    private LinearLayout normalLayout;
    private LinearLayout teenagersLayout;
    private TextView signOutView;
    private StateView stateView;


    private PtrClassicFrameLayout refreshFrame;
    /**
     * Loaded from AppConfig in onCreateView and set in onPermissionsDenied. Once it is true,
     * toAccessLocPer no longer requests the permission.
     */
    private boolean permissionDenied = false;

    /**
     * refreshTitles only checks this for null, so titles can be refreshed only after onCreateView
     * has built the pager.
     */
    private HallTagManager locationHelper = null;
    private String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private ArrayList<AnchorInfo> pendingAnchors = new ArrayList<>();

    public HallFragment() {

    }

    /**
     * Builds tab titles from a fresh getHomeTags call and renames any tag named "附近" to
     * nearbyTagName. It returns an empty array when nearbyTagName is empty or there are two or
     * fewer tags, and refreshTitles then keeps the old titles.
     */
    @NonNull
    private String[] getTagNames() {
        List<HomeTagInfo.DataBean> homeTags = getHomeTags();
        ArrayList<String> tagNames = new ArrayList<>(1);
        if (!TextUtils.isEmpty(nearbyTagName) && nearbyTagName != null) {
            // For example, the cached path yields two tags plus the inserted hot tag, three in
            // all, which passes this check.
            if (homeTags.size() > 2) {
                for (int i = 0; i < homeTags.size(); i++) {
                    if (TextUtils.equals(homeTags.get(i).getName(), "附近")) {
                        homeTags.get(i).setName(nearbyTagName);
                    }
                    tagNames.add(homeTags.get(i).getName());
                }
            }
        }
        String[] s = new String[tagNames.size()];
        tagNames.toArray(s);
        return s;
    }

    /**
     * Reads the tag JSON cached in preferences on every call. When it parses to at least two tags,
     * only the first two are kept and the hot tag (id 200) is inserted at index 1, so [A, B, C]
     * becomes [A, hot, B]. Otherwise it uses HomeTagInfo's default data with hot inserted the same
     * way. If that data is null or empty, it builds friends (20), hot (200) and nearby (-1). In
     * every case the hot tag ends up at index 1.
     */
    private List<HomeTagInfo.DataBean> getHomeTags() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(NineShowApplication.appContext, "NineShowHomeTag");
        String json = preferenceHelper.getString("home_tab_json", "");
        HomeTagInfo info = CommonUtils.fromJson(json, HomeTagInfo.class);
        List<HomeTagInfo.DataBean> beans;
        if (info != null && info.getData() != null && info.getData().size() >= 2) {
            beans = info.getData().subList(0, 2);
        } else {
            beans = new HomeTagInfo().getData();
        }
        if (beans != null && beans.size() > 0) {
            HomeTagInfo.DataBean tagHot = new HomeTagInfo.DataBean();
            tagHot.setId(200);
            tagHot.setName("热门");
            beans.add(1, tagHot);
        } else {
            beans = new ArrayList<>();
            HomeTagInfo.DataBean tagFriend = new HomeTagInfo.DataBean();
            tagFriend.setId(20);
            tagFriend.setName("交友");
            HomeTagInfo.DataBean tagHot = new HomeTagInfo.DataBean();
            tagHot.setId(200);
            tagHot.setName("热门");
            HomeTagInfo.DataBean tagNear = new HomeTagInfo.DataBean();
            tagNear.setId(-1);
            tagNear.setName("附近");
            beans.add(tagFriend);
            beans.add(tagHot);
            beans.add(tagNear);
        }
        return beans;
    }

    /**
     * 初始化最上层的recyclerView的数据
     */
    private void initRecycler() {
        if (recyclerView == null)
            return;
        dailyAnchorAdapter = new AnchorListAdapter4(getActivity(), null, new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (headerAnchors == null || headerAnchors.size() < position) {
                    return;
                }
                CommonUtils.enterAnchorRoom(getActivity(), headerAnchors.get(position));
                StatisticsUtil.trackEvent("91122");
                StatisticsUtil.trackEvent("91135");
            }
        });
        recyclerView.setAdapter(dailyAnchorAdapter);
        // Two columns, and the header receives at most the first two anchors of page 0, so it
        // fills one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * The header must be added before setAdapter, because older ListView versions reject headers
     * added after an adapter is set. The header grid is set up after the header has been inflated
     * in initViews, and the first load uses pageIndex 0.
     */
    private void initList() {
        headerAnchors = new ArrayList<>();
        anchorList = new ArrayList<>();
        refreshFrame.setLoadMoreEnable(true);
        listView.addHeaderView(headerView);


        anchorAdapter = new AnchorGridAdapter(getActivity(), anchorList, false);
        // The grid adapter receives headerAnchors as well as anchorList, and loadAnchors later
        // refills both of them in place.
        anchorAdapter.setDisplayList(headerAnchors);
        listView.setAdapter(anchorAdapter);

        //加载headerRecyclerView层的数据
        initRecycler();

        loadAnchors(pageIndex);

    }

    /**
     * Load-more requests the current pageIndex, while pull-to-refresh resets it to 0 so page 0
     * replaces the list and rebuilds the header.
     */
    private void bindListeners() {
        signOutView.setOnClickListener(this);
        stateView.setOnRefreshListener(this);
        refreshFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadAnchors(pageIndex);
            }
        });
        refreshFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 0;
                loadAnchors(pageIndex);
            }
        });
    }

    /**
     * 初始化顶部标题按钮
     */
    private void initTitleButtons() {
        // Makes the status bar translucent behind the title bar and switches it to light mode.
        lib.statusbar.util.StatusBarUtil2.setTranslucentForImageView((Activity) getActivity(), rootView.findViewById(R.id.rl_title));
        lib.statusbar.util.StatusBarUtil2.setLightMode(getActivity());

        ImageView gameBtn = rootView.findViewById(R.id.iv_hall_game);
        ImageView searchBtn = rootView.findViewById(R.id.iv_hall_search);
        ImageView watchHistoryBtn = rootView.findViewById(R.id.iv_hall_history);
        gameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEvent("92006");
                Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", GameCenterHostFragment.class);
                startActivity(intent);
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SearchFragment.class);
                startActivity(intent);
                StatisticsUtil.trackEvent("91100");
            }
        });
        watchHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Watch history needs a logged-in user; without one, the login helper is shown and
                // the page is not opened.
                if (NineShowApplication.currentUser == null && getActivity() != null) {
                    CommonUtils.initLoginHelper(getActivity(), "请先登录");
                    return;
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", WatchHistoryFragment.class);
                startActivity(intent);
                StatisticsUtil.trackEvent("91116");
            }
        });
    }


    /**
     * 定位重新获取地址
     */
    private void refreshLocation() {
        NineShowApplication.getInstance().initLocation();
    }

    /**
     * 根据青少年模式显示对应布局
     */
    private void updateTeenagersMode() {
        // Shows exactly one of the two layouts. The null checks allow calls from broadcasts that
        // arrive before the views exist.
        if (TeensModeManager.INSTANCE.isTeensModeLocked()) {
            if (normalLayout != null) {
                normalLayout.setVisibility(View.GONE);
            }
            if (teenagersLayout != null) {
                teenagersLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (normalLayout != null) {
                normalLayout.setVisibility(View.VISIBLE);
            }
            if (teenagersLayout != null) {
                teenagersLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the permission is already held, this refreshes the location. Otherwise it asks only if
     * the user has not denied before. After a grant, EasyPermissions calls this method again, and
     * the refresh branch then runs.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void toAccessLocPer() {
        if (hasLocationPermission()) {
            refreshLocation();
        } else {
            if (!permissionDenied) {
                EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_permisson), REQUEST_CODE_LOCATION, locationPermissions);
            }
        }
    }

    @Override
    public void onStateRefresh() {
        pageIndex = 0;
        loadAnchors(pageIndex);
    }

    public boolean hasLocationPermission() {
        if (getActivity() != null) {
            return EasyPermissions.hasPermissions(getActivity(), locationPermissions);
        }
        return false;

    }

    /**
     * 获取当前tab的序号
     */
    public int getCurrentPageIndex() {
        // Returns -1 until onCreateView has created the pager and its adapter.
        if (viewPager != null && pagerAdapter != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * 强制刷新一下tab标题
     */
    public void refreshTitles() {
        // The title becomes the current province. If the province is empty, getTagNames returns no
        // names and the strip keeps its titles, but the adapter is still notified.
        nearbyTagName = NineShowApplication.province;
        if (pagerAdapter != null && locationHelper != null) {
            String[] tagNames = getTagNames();
            if (tagNames.length > 0) {
                tabStrip.setTitles(tagNames);
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that the throttle check rejects are dropped, so rapid repeat clicks do nothing.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_sign_out) {
            TeenagersAcitvity.start(getActivity(), false);
        } else if (id == R.id.ll_empty) {
            pageIndex = 0;
            loadAnchors(pageIndex);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nearbyTagName = AppConfig.getInstance().getNeary();
        // The root view is built once and reused when the view is recreated. onDestroyView
        // detaches it from its old parent so it can be returned again here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall, null);
            normalLayout = rootView.findViewById(R.id.ll_normal);
            teenagersLayout = rootView.findViewById(R.id.ll_teenagers);
            updateTeenagersMode();
            initTitleButtons();

            viewPager = rootView.findViewById(R.id.moretab_viewPager);
            // Keeps up to four pages on each side of the current one alive, so switching between
            // nearby tabs does not rebuild their fragments.
            viewPager.setOffscreenPageLimit(4);
            tabStrip = rootView.findViewById(R.id.moretab_indicator);

            locationHelper = new HallTagManager(getActivity());
            // The adapter gets its own tag list, fixed at creation. Later title refreshes change
            // only the strip's text, not which fragments the pages hold.
            pagerAdapter = new HallPagerAdapter(getChildFragmentManager(), getHomeTags());
            viewPager.setAdapter(pagerAdapter);
            tabStrip.selectTab(0);
            tabStrip.setTabPadding(0, 10, 0);
            tabStrip.setTextColors(R.color.white, R.color.ns_personal_avatar_stroke_color);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_18));
            tabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
            tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_19));
            // Each selection re-reads the tags and ignores positions beyond them. It then records
            // events by tag name and by id. For the nearby tag (id -1), it starts the location
            // permission flow only while no province is known.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    tabStrip.selectTab(position);
                    Logger.logError("-----------onPageSelected-------" + position);
                    List<HomeTagInfo.DataBean> homeTags = getHomeTags();
                    if (position >= homeTags.size()) {
                        return;
                    }
                    //用户在查看省市分类时
                    if (TextUtils.equals(homeTags.get(position).getName(), NineShowApplication.province)) {
                        StatisticsUtil.trackEvent("91127");
                    }
                    if (TextUtils.equals(homeTags.get(position).getName(), "热门")) {
                        StatisticsUtil.trackEvent("91124");
                    }
                    if (TextUtils.equals(homeTags.get(position).getName(), "交友")) {
                        StatisticsUtil.trackEvent("999001");
                    }
                    switch (homeTags.get(position).getId()) {
                        case -1:
                            if (TextUtils.isEmpty(NineShowApplication.province)) {
                                toAccessLocPer();
                            }
                            StatisticsUtil.trackEvent("91127");
                            break;
                        case 2:
                            StatisticsUtil.trackEvent("91130");
                            break;
                        case 4:
                            StatisticsUtil.trackEvent("91126");
                            break;
                        case 7:
                            StatisticsUtil.submitClickEvent(1, "91138", 1);
                            StatisticsUtil.trackEvent("91138");
                            break;
                        case 16:
                            StatisticsUtil.trackEvent("91128");
                            break;
                        case 17:
                            StatisticsUtil.trackEvent("91125");
                            break;
                        case 18:
                            StatisticsUtil.trackEvent("500014");
                            break;
                        case 1:
                            StatisticsUtil.trackEvent("91131");
                            break;
                        case 3:
                            StatisticsUtil.trackEvent("91129");
                            break;
                        case 19:
                            StatisticsUtil.trackEvent("91003");
                            break;
                        default:
                    }
                }


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabStrip.setViewPager(viewPager);
            // Opens on index 1, the hot tag, because getHomeTags places it there on every path.
            viewPager.setCurrentItem(1);



            // Restores the stored denial before any later selection of the nearby tab can trigger
            // a permission request.
            permissionDenied = AppConfig.getInstance().isDenyReqLoc();

            // This order is required: initViews finds the refresh frame, list and state view,
            // initList uses them and starts the first load, and bindListeners attaches handlers to
            // them.
            initViews(inflater);
            initList();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is kept for reuse, and removing it from its parent lets the next onCreateView
        // return it without a second parent being set.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The denial is saved in AppConfig as well as in the field, so new instances of this
        // fragment also skip the request.
        permissionDenied = true;
        Logger.logError("deny = onPermissionsDenied = "+permissionDenied );
        AppConfig.getInstance().setDenyReqLoc(permissionDenied);
    }

    @Override
    public void onReceive(String action, int type, Bundle extras) {
        // Login success is received but does nothing. "pk_go_pk" moves to page index 3 after a 150
        // ms delay.
        if (action.equals("action_login_success")) {

        } else if ("pk_go_pk".equals(action)) {
            if (viewPager != null) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(3);
                    }
                }, 150);
            }
        } else if ("action_update_hall_title".equals(action)) {
            refreshTitles();
        } else if (TextUtils.equals(action, "action_teenagers_state")) {
            updateTeenagersMode();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and re-run the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // These are the four actions that onReceive handles.
        filter.addAction("action_login_success");
        filter.addAction("pk_go_pk");
        filter.addAction("action_update_hall_title");
        filter.addAction("action_teenagers_state");
    }

    //加载主播列表接口
    private void loadAnchors(int page) {
        // The callback first ends any refresh or load-more in progress, then handles the result.
        // On failure, the current list is kept. A non-empty result on page 0 replaces the list and
        // moves its first two anchors to the header, and any later page is appended. For example,
        // page 0 with 10 anchors gives 2 header entries, 8 list entries and pageIndex 1; page 1
        // with 10 more then gives 18 list entries and pageIndex 2.
        StateViewHelper.showLoading(stateView, anchorList);
        ChannelBannerHelper.getInstance().loadChannelTag("3", page, new ChannelBannerHelper.ChannelTagCallback() {
            @Override
            public void onResult(SingleTypeResultInfo resultInfo, boolean callSuccess) {
                //下拉刷新或加载更多结束
                if (refreshFrame != null) {
                    refreshFrame.refreshComplete();
                    refreshFrame.loadMoreComplete(true);
                }
                if (!callSuccess) {
                    //网络异常
                    StateViewHelper.showContentOrEmpty(stateView, anchorList, false);
                    return;
                }
                if (resultInfo != null && resultInfo.getData() != null) {
                    List<AnchorInfo> anchors = resultInfo.getData();
                    if (anchors.size() > 0) {
                        updateStateView(true, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                        // This compares the page that was requested, captured when the call was
                        // made, not the current pageIndex.
                        if (page == 0) {
                            pageIndex = 1;
                            anchorList.clear();
                            anchorList.addAll(anchors);

                            // The header changes only when page 0 has at least two anchors; with
                            // exactly one, the old header stays and that anchor goes to the list.
                            if (anchorList.size() > 1) {
                                headerAnchors.clear();
                                //取得主播前两个
                                headerAnchors.addAll(anchorList.subList(0, 2));
                                //下面走的gridview中除去两个
                                anchorList.removeAll(headerAnchors);
                                dailyAnchorAdapter.setData(headerAnchors);
                            }

                        } else {
                            anchorList.addAll(anchors);
                            pageIndex++;
                        }
                        if (anchorAdapter != null) {
                            anchorAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page shows the no-anchor message, and passing false to
                        // loadMoreComplete marks that there is no more to load.
                        updateStateView(false, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                        refreshFrame.loadMoreComplete(false);
                    }
                } else {
                    updateStateView(false, NineShowApplication.appContext.getResources().getString(R.string.sv_show_no_anchor));
                }
            }
        });

    }

    /**
     * Does nothing before onCreateView has created the pager.
     */
    public void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Chooses the page fragment by tag id. Id -1 gets the city page with the province code, 200
     * the hot page with this pager, and 20 the friends page with its id in its arguments. Any
     * other id gets a type page keyed by the id as a string. FragmentPagerAdapter calls getItem
     * only when no fragment exists yet for a position, so the province code is read at that
     * moment.
     */
    public class HallPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private List<HomeTagInfo.DataBean> tagList;

        public HallPagerAdapter(FragmentManager fm, List<HomeTagInfo.DataBean> tagList) {
            super(fm);
            this.tagList = tagList;
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String tagName = tagList.get(position).getName();
            int tagID = tagList.get(position).getId();
            Fragment fragment;
            if (tagID == -1) {
                fragment = new CityHallFragment();
                Bundle b = new Bundle();
                b.putInt("province", CommonUtils.getProvinceCode(NineShowApplication.province));
                fragment.setArguments(b);
            } else if (tagID == 200) {
                fragment = new HotFragment();
                ((HotFragment) fragment).setViewPager(viewPager);
            } else if (tagID == 20) {
                //交友
                fragment = new MakeFriendsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("hallTagID", tagID);
                fragment.setArguments(bundle);
            } else {
                fragment = HomePageTypeFragment.newInstance(String.valueOf(tagID));
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position).getName();
        }
    }

    private void initViews(LayoutInflater inflater) {
        refreshFrame = rootView.findViewById(R.id.ptrpFrameLayout);
        listView = rootView.findViewById(R.id.listview);
        signOutView = rootView.findViewById(R.id.tv_sign_out);
        stateView = rootView.findViewById(R.id.sv_state_view);
        // The header is inflated without a parent, and the daily-anchor grid is looked up inside
        // it rather than in rootView.
        headerView = inflater.inflate(R.layout.home_tee_list_header, null);
        recyclerView = headerView.findViewById(R.id.rclv_daily_anchor);
    }

    private void updateStateView(boolean isSuccess, String failMsg) {
        // Skips the update when a response arrives after the fragment is detached or before the
        // views and list exist.
        if (isAdded() && stateView != null && anchorList != null) {
            StateViewHelper.showContentOrMessage(stateView, anchorList, isSuccess, failMsg);
        }
    }
}
