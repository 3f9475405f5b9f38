/*
 * Hosts two child fragments in a ViewPager, with two clickable tab headers above it. Index 0 is an
 * audit list that gets the user id through a "uid" argument, and index 1 is an anchor video list
 * that gets it through setUserId. Clicks on either header or its text, and swipes on the pager,
 * all go through selectTab, which recolors both headers and moves the pager, so the tabs and the
 * page stay in step. The root view is built once and cached; onDestroyView detaches it from its
 * parent so the same instance can be returned by the next onCreateView.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

public class AnchorVideoTabsFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout auditStateLayout;
    private RelativeLayout unauditedStateLayout;


    private TextView auditStateText;
    private TextView unauditedStateText;
    private ViewPager viewPager;
    private String userId;
    private View rootView;
    /**
     * Fixed two-slot array, filled in initViews and handed to FragmentsAdapter; its index is the
     * tab index used by selectTab.
     */
    private Fragment[] fragments = new Fragment[2];

    private void initViews(View view) {
        auditStateLayout = (RelativeLayout) view.findViewById(R.id.tab_audit_state_rl);
        unauditedStateLayout = (RelativeLayout) view.findViewById(R.id.tab_unaudited_state_rl);

        auditStateText = (TextView) view.findViewById(R.id.tab_audit_state);
        unauditedStateText = (TextView) view.findViewById(R.id.tab_unaudited_state);
        viewPager = (ViewPager) view.findViewById(R.id.voide_viewPager);

        auditStateLayout.setOnClickListener(this);
        unauditedStateLayout.setOnClickListener(this);
        auditStateText.setOnClickListener(this);
        unauditedStateText.setOnClickListener(this);


        // userId must already be read from the arguments, because both child fragments copy it
        // here.
        AnchorVideoAuditFragment auditFragment = new AnchorVideoAuditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        auditFragment.setArguments(bundle);
        fragments[0] = auditFragment;
        AnchorVideoFragment auditedFragment = new AnchorVideoFragment();
        auditedFragment.setUserId(userId);
        fragments[1] = auditedFragment;
        // The child fragment manager keeps the pages scoped to this fragment rather than to the
        // host activity.
        viewPager.setAdapter(new FragmentsAdapter(getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }
        });
        // Starts on index 0 so the header colors match the first page.
        selectTab(0);
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.ns_anchorvideo_layout, null, false);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // Both the RelativeLayout and its TextView are registered as listeners, so each tab is
        // matched by either id.
        switch (v.getId()) {

            case R.id.tab_audit_state:
            case R.id.tab_audit_state_rl:
                selectTab(0);
                break;
            case R.id.tab_unaudited_state:
            case R.id.tab_unaudited_state_rl:
                selectTab(1);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call reads the arguments and builds the views. The arguments bundle must
        // be present and carry "uid", because getString is called on it directly.
        if (rootView == null) {
            Bundle bundle = getArguments();
            userId = bundle.getString("uid");
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the cached rootView must be removed here before it
        // can be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public String getFragmentTag() {
        return "主播视频";
    }

    @Override
    public boolean registerReceiver() {
        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
    }

    public void selectTab(int index) {
        // The chosen index gets livehall_tab_text_unselected and the other header gets
        // ns_live_hall_splite_line; any index other than 0 or 1 gives both headers the second
        // color.
        auditStateText.setTextColor(index == 0 ? getResources().getColor(R.color.livehall_tab_text_unselected) : getResources().getColor(R.color.ns_live_hall_splite_line));
        unauditedStateText.setTextColor(index == 1 ? getResources().getColor(R.color.livehall_tab_text_unselected) : getResources().getColor(R.color.ns_live_hall_splite_line));
        viewPager.setCurrentItem(index);
    }

    /**
     * Returns the prebuilt instances from the array instead of creating new ones, so getCount is
     * the array length, 2.
     */
    public class FragmentsAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        public FragmentsAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

    }

}
