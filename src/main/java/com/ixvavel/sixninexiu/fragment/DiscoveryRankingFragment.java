/*
 * Shows a horizontal strip of four ranking labels above a ViewPager of four RankListFragment
 * pages. The label index, the page index and the tab position all mean the same thing. initViews
 * finds the two views, initData puts the label adapter on the RecyclerView, onFirstVisible fills
 * the labels and creates the pages, and onLazyLoad attaches the click listener. A label click
 * moves the pager and reports the index and that page's cached title to the parent
 * DiscoveryParentFragment. selectSubTab, called from outside, changes one page's rank type and
 * updates the cached title that the next click reports.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRankingFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private DiscoveryLabelAdapter labelAdapter;
    /**
     * The page fields stay null until markCreated runs, which is why selectSubTab checks each one
     * before use.
     */
    private RankListFragment firstTabFragment;
    private RankListFragment secondTabFragment;
    private RankListFragment thirdTabFragment;
    private RankListFragment fourthTabFragment;
    /**
     * Each page has one cached title. selectSubTab rewrites it and onItemClick passes it to the
     * parent, so it holds the last title chosen for that page.
     */
    private String firstTabTitle = "日榜";
    private String secondTabTitle = "日榜";
    private String thirdTabTitle = "本周";
    private String fourthTabTitle = "月榜";

    /**
     * Set by casting the parent fragment in initData. onItemClick calls it without a null check,
     * so this fragment must be nested in a DiscoveryParentFragment.
     */
    private DiscoveryParentFragment rankingContainer;

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadLabels();
    }

    /**
     * Builds the labels in a fixed order so that position i lines up with page i from markCreated.
     * labelAdapter must already exist, so initData has to have run.
     */
    private void loadLabels() {


        List<DataLableEntity> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            DataLableEntity entity = new DataLableEntity();

            if (i == 0) {
                entity.setTitle("明星");
                entity.setPic(R.drawable.fragment_discovery_star_selector_icon);
            } else if (i == 1) {
                entity.setTitle("富豪");
                entity.setPic(R.drawable.fragment_discovery_rich_selector_icon);
            } else if (i == 2) {
                entity.setTitle("PK");
                entity.setPic(R.drawable.fragment_discovery_pk_selector_icon);
            } else {
                entity.setTitle("魅力");
                entity.setPic(R.drawable.fragment_discovery_charm_selector_icon);
            }
            list.add(entity);
        }
        labelAdapter.setItems(list);
        setupViewPager();


    }

    public static DiscoveryRankingFragment newInstance(){
        return new DiscoveryRankingFragment();
    }

    /**
     * Gives the pager a new adapter holding four freshly created pages.
     */
    private void setupViewPager() {

        FragmentListAdapter pageAdapter = new FragmentListAdapter(getChildFragmentManager());
        pageAdapter.setData(markCreated());
        viewPager.setAdapter(pageAdapter);
        // With four pages, a limit of 4 keeps every page retained while switching instead of
        // recreating distant ones.
        viewPager.setOffscreenPageLimit(4);
        // Passing false jumps to the first page without the slide animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Click handling is attached only here, so label taps before lazy load do nothing.
        labelAdapter.setItemClickListener(this);
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // Must run before initData, which installs the adapter on this RecyclerView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_discovery_child);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_rangking_lable;
    }

    /**
     * A tabPos outside 0–3 matches no case and changes nothing. Within 0–3 the rank goes to the
     * page whenever it exists, but a title is set only for the ranks that case lists. For example,
     * selectSubTab(3, 1) passes rank 1 to the fourth page yet leaves fourthTabTitle unchanged.
     */
    public void selectSubTab(int tabPos, int rank) {
        switch (tabPos) {
            case 0:
                if (firstTabFragment != null) {
                    firstTabFragment.setRankType(rank);
                }
                if (rank == 0) {
                    firstTabTitle = "日榜";
                } else if (rank == 1) {
                    firstTabTitle = "周榜";
                } else if (rank == 2) {
                    firstTabTitle = "月榜";
                } else if (rank == 3) {
                    firstTabTitle = "总榜";
                }
                break;
            case 1:
                if (secondTabFragment != null) {
                    secondTabFragment.setRankType(rank);
                }
                if (rank == 0) {
                    secondTabTitle = "日榜";
                } else if (rank == 1) {
                    secondTabTitle = "周榜";
                } else if (rank == 2) {
                    secondTabTitle = "月榜";
                } else if (rank == 3) {
                    secondTabTitle = "总榜";
                }
                break;
            case 2:
                if (thirdTabFragment != null) {
                    thirdTabFragment.setRankType(rank);
                }
                // The third page has only two title options, for ranks 0 and 1.
                if (rank == 0) {
                    thirdTabTitle = "本周";
                } else if (rank == 1) {
                    thirdTabTitle = "上周";
                }
                break;
            case 3:
                if (fourthTabFragment != null) {
                    fourthTabFragment.setRankType(rank);
                }
                // The fourth page updates its title only for ranks 2 and 3.
                if (rank == 2) {
                    fourthTabTitle = "月榜";
                } else if (rank == 3) {
                    fourthTabTitle = "总榜";
                }

                break;
        }
    }

    /**
     * Creates new pages on every call and overwrites the four fields. The newInstance argument
     * equals the page's index, so the list order must match the label order.
     */
    public List<Fragment> markCreated() {
        List<Fragment> list = new ArrayList<>();
        firstTabFragment = RankListFragment.newInstance(0);
        secondTabFragment = RankListFragment.newInstance(1);
        thirdTabFragment = RankListFragment.newInstance(2);
        fourthTabFragment = RankListFragment.newInstance(3);
        list.add(firstTabFragment);
        list.add(secondTabFragment);
        list.add(thirdTabFragment);
        list.add(fourthTabFragment);
        return list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rankingContainer = (DiscoveryParentFragment) getParentFragment();
        labelAdapter = new DiscoveryLabelAdapter();
        // Uses a horizontal, non-reversed layout for the label strip.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(labelAdapter);
    }

    @Override
    public void onItemClick(View view, int pos) {
        labelAdapter.setSelectedIndex(pos);
        viewPager.setCurrentItem(pos, false);
        if (pos == 0) {
            rankingContainer.setRank(0, firstTabTitle);
        } else if (pos == 1) {
            rankingContainer.setRank(1, secondTabTitle);
        } else if (pos == 2) {
            rankingContainer.setRank(2, thirdTabTitle);
        } else {
            rankingContainer.setRank(3, fourthTabTitle);
        }
    }
}
