/*
 * Hosts a tab strip bound to a ViewPager whose pages come from a RoomPagerAdapter built with the
 * rid from the fragment arguments. onCreate reads rid, initViews looks up the views, and initData
 * sizes the fans layout and wires the adapter and tab strip. initData depends on the views found
 * in initViews.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.RoomPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;

/**
 * 按主播 rid 分标签页展示列表
 */
public class MoreTabFragment extends LazyLoadFragment {

    private DiscoveryPagerTipsTabSrip tabIndicator;
    private ViewPager viewPager;
    private static final String RID_KEY = "rid";
    private String rid;

    /**
     * Stores rid in the arguments bundle so it is kept with the fragment, and onCreate reads it
     * back.
     */
    public static MoreTabFragment newInstance(String rid) {
		MoreTabFragment fragment = new MoreTabFragment();
        Bundle args = new Bundle();
        args.putString(RID_KEY, rid);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        tabIndicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        tabIndicator = rootView.findViewById(R.id.moretab_indicator);
        viewPager = rootView.findViewById(R.id.moretab_viewPager);
        fansLayout = rootView.findViewById(R.id.ll_fans);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity_list_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, as when the fragment is created directly instead of through
        // newInstance, rid falls back to "0".
        if (null != bundle) {
            rid = bundle.getString(RID_KEY);
        } else {
            rid = "0";
        }
    }

    private LinearLayout fansLayout;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ViewGroup.LayoutParams layoutParams = fansLayout.getLayoutParams();
        // The height is three fifths of the screen's long side, multiplied before dividing so
        // integer division loses less. For example, a long side of 1920 gives 5760 / 5 = 1152.
        layoutParams.height = 3 * NineShowApplication.getScreenLongSideInfo(getActivity()) / 5;
        fansLayout.setLayoutParams(layoutParams);
        // Keeps up to four pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(4);
        RoomPagerAdapter homePagerAdapter = new RoomPagerAdapter(getChildFragmentManager(), rid);
        viewPager.setAdapter(homePagerAdapter);
        tabIndicator.setTabMode(0);
        tabIndicator.setTabPadding(0, 10, 0);
        tabIndicator.setTextColors(R.color.attention_list_live_red, R.color.hall_tab_selece_textcolor);
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        tabIndicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        // The adapter is set above, so the pager already has its pages when the strip is bound to
        // it.
        tabIndicator.setViewPager(viewPager);
    }

}
