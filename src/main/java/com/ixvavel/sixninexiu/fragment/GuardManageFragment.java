/*
 * Hosts a two-tab management screen: a ViewPager with ManagerRoomFragment at page 0 and
 * ManagerListFragment at page 1, two tab headers, and an underline under the active one. Tab taps
 * and page swipes both go through selectTab, which colors the labels, sizes and shows the matching
 * underline, and moves the pager. The inflated view is cached in rootView, so initViews and the
 * child fragments it creates are built once per fragment instance.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class GuardManageFragment extends BaseBroadcastFragment {

    private View rootView;
    private RippleImageButton backButton;
    private TextView titleText;
    private RelativeLayout guardMeTab, myGuardTab;
    private TextView myGuardText, guardMeText;
    private View myGuardLine, guardMeLine;
    private ViewPager viewPager;
    private int currentTab;

    private ManagerListFragment guardMeFragment;//我的管理员
    private ManagerRoomFragment myGuardFragment;//我管理的直播间
    private GuardHelperFragment helperFragment;
    private GuardMeFragment extraFragment;
    private List<Fragment> fragmentList;
    private boolean useAltLabels = false; //为true时替换标签文字

    /**
     * Binds views, wires the back button and both tabs, then builds the pager. The adapter and
     * page listener are set before selectTab(0), which needs the labels, underlines and pager
     * already found.
     */
    private void initViews(View parent) {
        guardMeText = parent.findViewById(R.id.tv_guard_me);
        myGuardText = parent.findViewById(R.id.tv_my_guard);
        if (useAltLabels) {
            myGuardText.setText("我管理的直播间");
            guardMeText.setText("我的管理员");
        }
        guardMeLine = parent.findViewById(R.id.guard_me_line);
        myGuardLine = parent.findViewById(R.id.my_guard_line);
        guardMeTab = RelativeLayout.class.cast(parent.findViewById(R.id.rl_guard_me));
        myGuardTab = RelativeLayout.class.cast(parent.findViewById(R.id.rl_my_guard));
        viewPager = parent.findViewById(R.id.content_viewpager);
        backButton = parent.findViewById(com.zr8169.live.R.id.left_btn);
        titleText = parent.findViewById(com.rg.ui.R.id.title);
        titleText.setText("管理");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // The my-guard tab maps to page 0 and the guard-me tab to page 1, matching the order the
        // fragments are added below.
        myGuardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        guardMeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        fragmentList = new ArrayList<Fragment>();
        guardMeFragment = new ManagerListFragment();
        myGuardFragment = new ManagerRoomFragment();
        helperFragment = new GuardHelperFragment();
        extraFragment = new GuardMeFragment();

        // List order is page order: index 0 is myGuardFragment and index 1 is guardMeFragment, and
        // only these two are paged.
        fragmentList.add(myGuardFragment);
        fragmentList.add(guardMeFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes land here. selectTab then calls setCurrentItem with the page already
                // shown, which ViewPager does not report again, so the loop stops after one pass.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        selectTab(0);//默认选中我守护的
    }

    /**
     * Pages straight from the list it is given, kept by reference; the page count is the list
     * size, two here.
     */
    public class FragmentListAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @SuppressLint("NewApi")
    public void updateIndicator(int ind) {
        ViewGroup.LayoutParams lp;
        TextView main = myGuardText;
        TextView sub = guardMeText;
        switch (ind) {
            case 0:
                lp = myGuardLine.getLayoutParams();
                lp.width = CommonUtils.getTextWidth(main, main.getText().toString())
                        + CommonUtils.dpToPx(getActivity(), 8);
                myGuardLine.setVisibility(View.VISIBLE);
                guardMeLine.setVisibility(View.INVISIBLE);
                myGuardLine.setLayoutParams(lp);
                break;
            case 1:
                lp = guardMeLine.getLayoutParams();
                lp.width = CommonUtils
                        .getTextWidth(sub, sub.getText().toString()) + CommonUtils.dpToPx(getActivity(), 8);
                myGuardLine.setVisibility(View.INVISIBLE);
                guardMeLine.setVisibility(View.VISIBLE);
                guardMeLine.setLayoutParams(lp);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only on the first call; later calls return the same cached view with its
        // tabs and pager already wired.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myguard_layout, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Index 0 or 1 colors that label as selected and the other as normal. Any other value colors
     * both normal, leaves the underlines as they were, and is still passed to setCurrentItem.
     */
    public void selectTab(int ind) {
        myGuardText.setTextColor(ind == 0 ? getResources().getColor(R.color.public_selece_textcolor) : getResources()
                .getColor(R.color.live_tab_title_normal));
        guardMeText.setTextColor(ind == 1 ? getResources().getColor(R.color.public_selece_textcolor) : getResources()
                .getColor(R.color.live_tab_title_normal));
        currentTab = ind;
        updateIndicator(ind);
        viewPager.setCurrentItem(ind);
    }
}
