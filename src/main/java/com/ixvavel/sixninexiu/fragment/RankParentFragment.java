/*
 * Hosts rank pages in a ViewPager with a tab strip, a back button, and a title view that opens a
 * popup for choosing the rank type. initViews looks up the views, onLazyLoad attaches the click
 * and page listeners, and onIdle installs a RankPagerAdapter and binds the tab strip to the pager.
 * A choice in the popup updates the title and passes the type to the page at position 0. The type
 * reaches that page only after onIdle has set an adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.RankPagerAdapter;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.ixvavel.sixninexiu.view.popup.RankPopup;

public class RankParentFragment extends LazyLoadFragment
        implements View.OnClickListener {

    private RippleImageButton backButton;
    private TextView rankTopView;
    private DiscoveryPagerTipsTabSrip tabStrip;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_family_parent;
    }

    /**
     * Factory returning a new instance with no arguments.
     */
    public static RankParentFragment markCreated() {
        return new RankParentFragment();
    }

    private void showRankMenu() {
        RankPopup rankPopup = new RankPopup();
        rankPopup.show(getActivity());
        rankPopup.showAtAnchor(rankTopView, 0);

        // A choice in the popup reports its position and title, which updateTitle uses as the rank
        // type and the new title text.
        rankPopup.setOnRankSelectListener(new RankPopup.RankSelectListener() {
            @Override
            public void onRankSelected(int position, String title) {
                updateTitle(position, title);
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        backButton.setOnClickListener(this);
        rankTopView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The title is visible only on the first page, the only page updateTitle changes;
                // INVISIBLE keeps its space in the layout on other pages.
                if (position == 0) {
                    rankTopView.setVisibility(View.VISIBLE);
                } else {
                    rankTopView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onIdle() {
        super.onIdle();
        // A limit of 3 keeps up to three pages on each side of the current one alive, so nearby
        // tabs are not recreated when switching.
        viewPager.setOffscreenPageLimit(3);
        RankPagerAdapter adapter = new RankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setTextColors(R.color.hall_indcator_select, R.color.hall_indcator_unselect);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes the host activity only when one is attached.
        if (id == R.id.ib_back && getActivity() != null) {
            getActivity().finish();
        } else if (id == R.id.tv_rank_top) {
            showRankMenu();
        }
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, parent, savedInstanceState);
        backButton = (RippleImageButton) rootView.findViewById(R.id.ib_back);
        rankTopView = (TextView) rootView.findViewById(R.id.tv_rank_top);
        tabStrip = (DiscoveryPagerTipsTabSrip) rootView.findViewById(R.id.pt_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * rankType is the position chosen in the popup; with no adapter yet, only the title text
     * changes.
     */
    public void updateTitle(int rankType, String titleName) {
        rankTopView.setText(titleName);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // The page at position 0 is obtained through instantiateItem, and the cast requires it
            // to be a FamilyRankFragment, otherwise a ClassCastException is thrown.
            FamilyRankFragment realFamilyRankFragment = (FamilyRankFragment) adapter.instantiateItem(viewPager, 0);
            realFamilyRankFragment.setRankType(rankType);
        }
    }

}
