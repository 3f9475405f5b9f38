/*
 * Shows a discovery screen, with a horizontal tab strip in a RecyclerView above a ViewPager of
 * child pages: new, family, activities, and games. The games tab appears only when
 * GameCenterHelper's discovery version list is not empty. initViews finds both views, and initTabs
 * sets the tab count, creates new child fragments, fills the tab labels and gives the pager a new
 * adapter. A tab click updates selectedTab, the highlighted tab, the pager page and a statistics
 * event. Logout and login-success broadcasts rebuild everything through initTabs and then restore
 * the selection.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.DiscoveryLabelAdapter;
import com.ixvavel.sixninexiu.adapter.FragmentListAdapter;
import com.ixvavel.sixninexiu.bean.DataLableEntity;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.game.GameCenterHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener {

    private RecyclerView tabRecycler;
    private DiscoveryLabelAdapter tabAdapter;
    private ViewPager childPager;
    //新晋
    private AnchorListFragment2 newFragment;
    //家族
    private FamilyHallFragment familyFragment;
    //活动
    private ActivitiesFragment activityFragment;
    //游戏
    private DiscoveryGameFragment gameFragment;

    /**
     * Index of the last chosen tab, kept across rebuilds so onReceive can reselect it.
     */
    private int selectedTab;
    //页卡数量
    private int tabCount;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_child;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("com.nineshow.logout");
        intentFilter.addAction("action_login_success");
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The click listener is attached only here and in onReceive. Each initTabs call makes a
        // new tab adapter, so the listener must be set again after every rebuild.
        tabAdapter.setItemClickListener(this);
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        tabRecycler = rootView.findViewById(R.id.recycler_view);
        childPager = rootView.findViewById(R.id.vp_discovery_child);
        initTabs();
    }

    /**
     * Every call creates a new tab adapter and new child fragments and resets the pager. tabCount
     * becomes 4 when the game version list has entries and 3 otherwise.
     */
    private void initTabs() {
        if (tabRecycler == null) {
            return;
        }
        tabCount = GameCenterHelper.getDiscoveryVersionListData().size() > 0 ? 4 : 3;
        tabAdapter = new DiscoveryLabelAdapter();
        tabRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        createChildFragments();
        buildTabs();
    }

    private void buildTabs() {

        List<DataLableEntity> mTitles= new ArrayList<>();
        DataLableEntity dataLableEntityBean;
        // Tabs 0 to 2 have fixed titles and icons. Every index from 3 up gets the game entry, and
        // with tabCount at most 4 that is only index 3.
        for (int i = 0; i < tabCount; i++) {
            dataLableEntityBean = new DataLableEntity();
            if (i == 0) { dataLableEntityBean.setTitle("新晋"); dataLableEntityBean.setPic(R.drawable.fragment_discovery_new_selector_icon); }
            else if (i == 1) { dataLableEntityBean.setTitle("家族"); dataLableEntityBean.setPic(R.drawable.fragment_discovery_family_selector_icon); }
            else if (i == 2) {dataLableEntityBean.setTitle("活动"); dataLableEntityBean.setPic(R.drawable.fragment_discovery_activity_selector_icon);}
            else {
                dataLableEntityBean.setTitle("游戏");
                dataLableEntityBean.setPic(R.drawable.fragment_discovery_game_selector_icon);
            }
            mTitles.add(dataLableEntityBean);
        }

        if (tabAdapter==null)
        {
            return;
        }

        tabAdapter.setItems(mTitles);
        setupPager();
    }

    private void setupPager() {
        // Uses the child fragment manager because these pages live inside this fragment.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager());
        adapter.setData(getFragments());
        childPager.setAdapter(adapter);
        // Setting the limit to the tab count keeps every page alive to both sides of the current
        // one. With 4 tabs and page 0 showing, pages 1 to 3 stay built.
        childPager.setOffscreenPageLimit(tabCount);
    }

    /**
     * The list order must match the tab indices from buildTabs. The game fragment is always
     * created but added only when there is a fourth tab.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(newFragment);
        fragments.add(familyFragment);
        fragments.add(activityFragment);
        if (tabCount > 3) {
            fragments.add(gameFragment);
        }
        return fragments;
    }

    public void createChildFragments() {
        newFragment = AnchorListFragment2.newInstance();
        familyFragment = FamilyHallFragment.newInstance();
        activityFragment = ActivitiesFragment.newInstance();
        gameFragment = DiscoveryGameFragment.newInstance();
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        // Rebuilding here gives a new tab adapter and a new pager adapter. The listener and
        // selection below must be applied again, or clicks and the highlighted tab would be lost.
        initTabs();
        if (TextUtils.equals(action, "com.nineshow.logout")) {
            if (tabAdapter!=null){
                tabAdapter.setItemClickListener(this);
                // If the game tab was selected and the rebuild left only three tabs, select the
                // last tab, index 2. The pager is moved to the same tab.
                if (selectedTab > 2 && tabCount <4) { //游戏版本号没返回
                    selectedTab = 2;
                    tabAdapter.setSelectedIndex(2);
                } else {
                    tabAdapter.setSelectedIndex(selectedTab);
                }
                childPager.setCurrentItem(selectedTab, false);
            }
        } else if (TextUtils.equals(action, "action_login_success")){
            if (tabAdapter!=null){
                tabAdapter.setItemClickListener(this);
                // Restores the stored index as it is, without the clamp used for logout.
                tabAdapter.setSelectedIndex(selectedTab);
                childPager.setCurrentItem(selectedTab, false);
            }

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedTab = position;
        tabAdapter.setSelectedIndex(position);
        childPager.setCurrentItem(position, false);

        if (position == 0) {
            StatisticsUtil.trackEvent("92908");
        } else if (position == 1) {
            StatisticsUtil.trackEvent("93004");
        } else if (position == 2) {
            StatisticsUtil.trackEvent("92909");
        } else {
            StatisticsUtil.trackEvent("93002");
        }

    }

}
