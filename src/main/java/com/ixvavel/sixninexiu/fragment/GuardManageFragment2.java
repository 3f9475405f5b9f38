/*
 * Shows a two-page screen, and the pages depend on whether the current user is an anchor. Anchors
 * get a ManagerListFragment and a GuardMeFragment, and everyone else gets a ManagerRoomFragment
 * and a GuardHelperFragment. The view is inflated once and cached in rootView, where initView
 * wires the title bar, the two tab headers and a ViewPager. Tab clicks and page swipes both go
 * through selectTab, which colours the tab texts, moves the underline and sets the pager item, so
 * the header and the page stay in step.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.im.NewsRemindManager;
import com.ixvavel.sixninexiu.im.db.NewsRemind;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GuardManageFragment2 extends BaseBroadcastFragment {
    private View rootView;
    private ImageView managerRemindIcon, guardRemindIcon;
    private TextView guardMeText, myGuardText;
    private View guardMeLine,myGuardLine;
    private RelativeLayout guardMeTab;
    private RelativeLayout myGuardTab;
    /**
     * Index last passed to selectTab: 0 is the tab drawn by myGuardText and myGuardLine, and 1 is
     * the one drawn by guardMeText and guardMeLine.
     */
    private int currentTab;
    private ViewPager viewPager;
    private GuardHelperFragment guardMeFragment;
    private ManagerRoomFragment guardFragment;
    private RippleImageButton backButton;
    private TextView titleView;
    private ImageView helpIcon;
    private List<Fragment> fragments;
    private ManagerListFragment managerFragment;
    private GuardMeFragment myGuardFragment;
    /**
     * Read from the "type" argument in initView, and it stays 0 when the fragment has no
     * arguments.
     */
    private int type = 0;

    /**
     * Serves pages straight from the list it is given, so the page order and count are the order
     * and size of fragments as built in initView.
     */
    public class GuardPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public GuardPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;

        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    /**
     * Each icon is shown only when its remind record exists and has status 1. A missing record or
     * any other status hides it with GONE. The "mine_guard_room" key drives managerRemindIcon, and
     * "mine_guard_overdue" drives guardRemindIcon.
     */
    private void refreshRemindIcons() {
        NewsRemind newsRemind = NewsRemindManager.getInstans().getNewsRemind("mine_guard_room");
        if (newsRemind != null && newsRemind.getStatus() == 1) {
            managerRemindIcon.setVisibility(View.VISIBLE);
        } else {
            managerRemindIcon.setVisibility(View.GONE);
        }
        newsRemind = NewsRemindManager.getInstans().getNewsRemind("mine_guard_overdue");
        if (newsRemind != null && newsRemind.getStatus() == 1) {
            guardRemindIcon.setVisibility(View.VISIBLE);
        } else {
            guardRemindIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after inflation, because every view field used by selectTab and refreshRemindIcons
     * is looked up here. onCreateView calls it only when rootView is first built.
     */
    private void initView(View view) {
        if(getArguments()!=null){
            type = getArguments().getInt("type");
        }
        managerRemindIcon = (ImageView) view.findViewById(R.id.iv_manager_remind);
        guardRemindIcon = (ImageView) view.findViewById(R.id.iv_guard_remind);
        guardMeText = (TextView) view.findViewById(R.id.tv_guard_me);
        myGuardText = (TextView) view.findViewById(R.id.tv_my_guard);
        guardMeLine = view.findViewById(R.id.guard_me_line);
        myGuardLine = view.findViewById(R.id.my_guard_line);
        guardMeTab = (RelativeLayout) view.findViewById(R.id.rl_guard_me);
        myGuardTab = (RelativeLayout) view.findViewById(R.id.rl_my_guard);
        viewPager = (ViewPager) view.findViewById(R.id.content_viewpager);
        backButton = (RippleImageButton) view.findViewById(com.zr8169.live.R.id.left_btn);
        helpIcon = (ImageView)view.findViewById(R.id.iv_right);
        helpIcon.setImageResource(R.drawable.mblive_lovefans_help_new);
        helpIcon.setVisibility(View.VISIBLE);
        // Opens AdvertiseActivity with a fixed page address, a title and noShare set to true. The
        // tap is dropped when the fragment has no activity or when CommonUtils.isTapThrottled600
        // reports it as throttled.
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() == null){
                    return;
                }

                if (CommonUtils.isTapThrottled600()) {

                    return;
                }

                Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                intent.putExtra("url", "https://www.videoapp.example/mobileapp/mobile_member");
                intent.putExtra("title", "管理员");
                intent.putExtra("advertiseMentTitle", "管理员");
                intent.putExtra("noShare",true);
                startActivity(intent);
            }
        });
        titleView = (TextView) view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("管理与守护");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        // myGuardTab selects index 0 and guardMeTab selects index 1, which matches the order the
        // page fragments are added in both branches below.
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
        fragments = new ArrayList<Fragment>();
        // A null currentUser falls into the non-anchor branch. The choice is made once, because
        // the view and its pages are cached.
        if(NineShowApplication.currentUser != null && NineShowApplication.currentUser.getIs_anchor()==1){
            myGuardFragment = new GuardMeFragment();
            managerFragment = new ManagerListFragment();
            fragments.add(managerFragment);
            fragments.add(myGuardFragment);
            guardMeText.setText("守护我的");
            myGuardText.setText("我的管理员");
        }else{
            guardMeFragment = new GuardHelperFragment();
            guardFragment = new ManagerRoomFragment();
            guardMeText.setText("我的守护");
            myGuardText.setText("我管理的直播间");
            fragments.add(guardFragment);
            fragments.add(guardMeFragment);
            // Only non-anchors get their remind icons set here. For anchors the icons keep the
            // visibility the layout gives them.
            refreshRemindIcons();
        }
        // The child manager is used, so the pages are held by this fragment's own manager.
        GuardPagerAdapter adapter = new GuardPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Unlike the branch above, a null currentUser skips the refresh here, since this
                // test needs a user whose is_anchor is not 1.
                if(NineShowApplication.currentUser != null && NineShowApplication.currentUser.getIs_anchor()!=1){
                    refreshRemindIcons();
                }
                // Swipes reach selectTab too, so the tab colours and underline follow the page.
                // The setCurrentItem inside it then asks for the page already shown.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        selectTab(0);
    }

    @SuppressLint("NewApi")
    public void updateLineVisibility(int tabIndex) {
        // Only 0 and 1 change anything; any other index leaves both underlines as they were.
        switch (tabIndex) {
            case 0:
                myGuardLine.setVisibility(View.VISIBLE);
                guardMeLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                myGuardLine.setVisibility(View.INVISIBLE);
                guardMeLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned as is, so the adapter and page fragments are
        // built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myguard_layout, container, false);
            initView(rootView);
        }
        return rootView;
    }

    public void selectTab(final int index) {
        // The selected tab gets hall_tab_selece_textcolor and the other gets
        // livehall_mainpage_title_color. For example, index 1 colours guardMeText as selected and
        // myGuardText as unselected.
        myGuardText.setTextColor(index == 0 ? getResources().getColor(R.color.hall_tab_selece_textcolor) : getResources().getColor(R.color.livehall_mainpage_title_color));
        guardMeText.setTextColor(index == 1 ? getResources().getColor(R.color.hall_tab_selece_textcolor) : getResources().getColor(R.color.livehall_mainpage_title_color));
        currentTab = index;
        updateLineVisibility(index);
        viewPager.setCurrentItem(index);
    }


}
