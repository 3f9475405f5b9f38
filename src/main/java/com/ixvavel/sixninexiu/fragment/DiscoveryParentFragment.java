/*
 * Hosts the discovery screen's tabbed pager and the header buttons above it. initViews binds the
 * views from the root layout, and initData gives the pager its adapter, styles the tab strip and
 * opens page 1. onLazyLoad then attaches the click and page listeners. Page index 3 is treated as
 * the ranking page: selecting it swaps the header buttons, and a sub-rank picked in the rank popup
 * goes to the fragment the adapter holds at index 3. Share results that come back through
 * onActivityResult are passed on as a "vd_up_ok" broadcast.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DiscoverPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.SubPageLauncher;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.ixvavel.sixninexiu.view.popup.RankPopup;

import lib.statusbar.util.StatusBarUtil2;

public class DiscoveryParentFragment extends LazyLoadFragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches; a result with this code and RESULT_SHARE_OK is
     * relayed as a broadcast.
     */
    private static final int REQUEST_SHARE = 17;
    private static final int RESULT_SHARE_OK = 18;
    private LinearLayout  titleLayout;
    private DiscoveryPagerTipsTabSrip tabStrip;
    private ImageView searchView;    // 搜索按钮
    private ImageView historyView;    // 左侧观看历史按钮
    private FrameLayout rankTopButtonLayout;
    private TextView rankTopButton;    // 排行榜顶部标签按钮
    private ViewPager viewPager;
    /**
     * Rank group index set by setRank. It is passed to the popup as the highlighted entry and to
     * the ranking fragment along with the sub-position. It stays 0 until setRank is called.
     */
    private int selectedRank;
    /**
     * Factory that returns a new instance with no arguments bundle.
     */
    public static DiscoveryParentFragment markCreated() {
        return new DiscoveryParentFragment();
    }
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The listeners are attached only on lazy load, so the buttons and pager react only after
        // it runs. The fields bound in initViews must already be set.
        historyView.setOnClickListener(this);    // 左侧观看历史按钮
        searchView.setOnClickListener(this);    // 搜索按钮
        rankTopButton.setOnClickListener(this);    // 右侧排行榜按钮

        // ViewPager滚动改变
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 3 is the ranking page: history is hidden and the rank button is shown.
                // Every other page shows history and removes the rank button from the layout
                // (GONE). Search stays invisible in both branches; for example, selecting page 1
                // leaves only history visible.
                if (position == 3) {
                    searchView.setVisibility(View.INVISIBLE);
                    historyView.setVisibility(View.INVISIBLE);
                    rankTopButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.INVISIBLE);
                    historyView.setVisibility(View.VISIBLE);
                    rankTopButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        // indicator滚动改变
        tabStrip.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the strip's highlighted tab in step with the pager, then logs one
                // statistics event per page index. Positions above 3 log nothing.
                tabStrip.selectTab(position);
                if (position == 0) {
                    StatisticsUtil.trackEvent("999003");
                } else if (position == 1) {
                    StatisticsUtil.trackEvent("999004");
                } else if (position == 2) {
                    StatisticsUtil.trackEvent("999005");
                } else if (position == 3) {
                    StatisticsUtil.trackEvent("93001");
                }
            }
        });
    }

    @Override
    public void onIdle() {
        super.onIdle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_SHARE is handled. share_type defaults to -1 when absent, and then nothing
        // is sent. For example, share_type 2 becomes a bundle with share_type=2, broadcast as
        // "vd_up_ok".
        switch (requestCode) {
            case REQUEST_SHARE:    // 分享vod
                if (resultCode == RESULT_SHARE_OK) {
                    int shareResultType = data.getIntExtra("share_type", -1);
                    if (shareResultType != -1) {
                        Bundle args = new Bundle();
                        args.putInt("share_type", shareResultType);
                        BroadcastManager.getInstance().sendBroadcast("vd_up_ok", args);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hall_history:
                // Watch history needs a logged-in user. With currentUser null, a login prompt
                // opens instead and history is not launched.
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_audience));
                    return;
                }
                SubPageLauncher.INSTANCE.openWatchHistory(getActivity());
                break;
            case R.id.iv_hall_search:    // 搜索按钮
                SubPageLauncher.INSTANCE.openSearch(getActivity());
                break;
            case R.id.tv_rank_top_btn:
                showRankSelectDialog();
                break;
        }
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // Each cast relies on the view type declared for that id in fragment_discovery_parent.
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        tabStrip = (DiscoveryPagerTipsTabSrip) rootView.findViewById(R.id.moretab_indicator);
        searchView = (ImageView) rootView.findViewById(R.id.iv_hall_search);
        historyView = (ImageView) rootView.findViewById(R.id.iv_hall_history);
        rankTopButtonLayout = (FrameLayout) rootView.findViewById(R.id.fl_rank_top_btn);
        rankTopButton = (TextView) rootView.findViewById(R.id.tv_rank_top_btn);
        viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Lets the title bar extend under a translucent status bar and switches the status bar to
        // light mode.
        StatusBarUtil2.setTranslucentForImageView(getActivity(), titleLayout);
        StatusBarUtil2.setLightMode(getActivity());

        // A limit of 3 keeps up to three pages on each side of the current one instantiated. From
        // page 1 this includes the ranking page at index 3.
        viewPager.setOffscreenPageLimit(3);
        DiscoverPagerAdapter homepageAdapter = new DiscoverPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(homepageAdapter);
        tabStrip.selectTab(0);
        tabStrip.setTabPadding(0,10,0);
        tabStrip.setTextColors(R.color.hall_indcator_select, R.color.hall_indcator_unselect);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_17));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_18));
        tabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        tabStrip.setViewPager(viewPager);
        // Set last, after the strip is attached to the pager, so the screen opens on page 1
        // without a scroll animation even though tab 0 was selected above.
        viewPager.setCurrentItem(1, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_parent;
    }

    /**
     * Each tap builds a new popup and anchors it to the rank button with selectedRank highlighted.
     * The chosen sub-rank and its name are forwarded to updateRank.
     */
    private void showRankSelectDialog() {
        RankPopup rankPopup = new RankPopup();
        rankPopup.show(getActivity());
        rankPopup.showAtAnchor(rankTopButton, selectedRank);
        rankPopup.setOnRankSelectListener(new RankPopup.RankSelectListener() {
            @Override
            public void onRankSelected(int subPostion, String subTabName) {
                updateRank(subPostion, subTabName);
            }
        });
    }

    /**
     * Records the rank group that later popups and updateRank use, and shows its label. It does
     * not itself switch the ranking page.
     */
    public void setRank(int rankPos, String text) {
        this.selectedRank = rankPos;
        this.rankTopButton.setText(text);
    }

    /**
     * Updates the button label first. With no adapter, for example before initData, only the label
     * changes. Otherwise the adapter is asked for its item at index 3, and the sub-tab is selected
     * only if that item is a DiscoveryRankingFragment.
     */
    public void updateRank(int subRankPostion, String subTabName) {
        rankTopButton.setText(subTabName);
        androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.instantiateItem(viewPager, 3) instanceof DiscoveryRankingFragment) {
            ((DiscoveryRankingFragment) adapter.instantiateItem(viewPager, 3)).selectSubTab(selectedRank, subRankPostion);
        }
    }
}
