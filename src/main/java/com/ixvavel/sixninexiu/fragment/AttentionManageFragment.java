/*
 * Hosts two child lists, anchors and users, in a ViewPager with a pair of clickable tab headers
 * above it. It reads a uid from the host activity's intent and passes it to both children as the
 * "uid" argument. Tab clicks and page swipes both go through selectTab, which recolors the two
 * header texts, moves the underline through updateGuardLine and sets the pager page, so header and
 * pager stay in step whichever side starts the change. The root view is built once and cached, so
 * the child fragments and their arguments are created only on the first onCreateView.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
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
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class AttentionManageFragment extends BaseBroadcastFragment {

    private View rootView;
    private TextView attentionAnchorText;
    private TextView attentionUserText;
    private View guardMeLine;
    private View myGuardLine;
    private RelativeLayout anchorTab;
    private RelativeLayout userTab;
    private List<Fragment> fragments;
    private AttentionAnchorFragment anchorFragment;
    private UserAttentionAnchorFragment userFragment;
    private ViewPager contentViewPager;
    /**
     * Index of the selected tab, 0 for anchors and 1 for users; only selectTab writes it.
     */
    private int currentTab;
    private RippleImageButton leftButton;
    private TextView titleView;

    /**
     * Stays null unless onCreateView finds extras on the activity intent; if extras exist but lack
     * a uid key it becomes "0", and with no extras at all both children receive a null uid.
     */
    private String uid;

    private void initViews(View view) {
        attentionAnchorText = (TextView)view.findViewById(R.id.tv_attention_anchor);
        attentionUserText = (TextView)view.findViewById(R.id.tv_attention_user);

        guardMeLine = view.findViewById(R.id.guard_me_line);

        myGuardLine = view.findViewById(R.id.my_guard_line);
        anchorTab = (RelativeLayout)view.findViewById(R.id.rl_attention_anchor);
        userTab = (RelativeLayout)view.findViewById(R.id.rl_attention_user);
        contentViewPager = (ViewPager)view.findViewById(R.id.content_viewpager);

        leftButton = (RippleImageButton)view.findViewById(com.zr8169.live.R.id.left_btn);
        titleView = (TextView)view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("关注管理");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });

        anchorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        userTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        // Page order matters: index 0 must be the anchor list and index 1 the user list, to match
        // the tab indexes that selectTab and updateGuardLine use.
        fragments = new ArrayList<>();
        anchorFragment = new AttentionAnchorFragment();
        Bundle anchorArgs = new Bundle();
        anchorArgs.putString("uid", uid);
        anchorFragment.setArguments(anchorArgs);

        userFragment = new UserAttentionAnchorFragment();
        Bundle userArgs = new Bundle();
        userArgs.putString("uid", uid);
        userFragment.setArguments(userArgs);

        fragments.add(anchorFragment);
        fragments.add(userFragment);
        contentViewPager.setAdapter(new AttentionPagerAdapter(getChildFragmentManager(),fragments));
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the same selectTab as clicks, so the header follows the pager; the
                // setCurrentItem inside it then targets the page the pager already shows.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the anchor tab so header colors and underline are set before the first
        // display.
        selectTab(0);
    }

    @SuppressLint("NewApi")
    public void updateGuardLine(int index) {
        // Only 0 and 1 are handled; any other index leaves both underline views as they were.
        // Index 0 shows myGuardLine and hides guardMeLine, and 1 does the reverse.
        switch (index) {
            case 0:
                myGuardLine.setVisibility(View.VISIBLE);
                guardMeLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                myGuardLine.setVisibility(View.INVISIBLE);
                guardMeLine.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached rootView keeps initViews from running twice, which would build a
        // second pair of child fragments and a second adapter.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.userpage_fans_attention_layout,container, false);
            Bundle mBundle = getActivity().getIntent().getExtras();
            if (mBundle != null) {
                uid = mBundle.getString("uid", "0");
            }
            initViews(rootView);
        }

        return rootView;
    }

    public void selectTab(int index){
        Resources resources = getResources();
        // The chosen index gets the selected color and the other text the normal color; for
        // example, index 1 paints attentionUserText selected and attentionAnchorText normal.
        attentionAnchorText.setTextColor(index == 0? resources.getColor(R.color.hall_tab_selece_textcolor) : resources.getColor(R.color.livehall_mainpage_title_color));
        attentionUserText.setTextColor(index == 1? getResources().getColor(R.color.hall_tab_selece_textcolor) : getResources().getColor(R.color.livehall_mainpage_title_color));

        currentTab = index;
        updateGuardLine(currentTab);
        contentViewPager.setCurrentItem(index);
    }


    /**
     * FragmentPagerAdapter keeps the fragments it returns attached through the child fragment
     * manager. getItem hands back the prebuilt instances from the shared list instead of creating
     * new ones, so the list must not change size while the adapter is set.
     */
    public class AttentionPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private List<Fragment> fragments;
        public AttentionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
