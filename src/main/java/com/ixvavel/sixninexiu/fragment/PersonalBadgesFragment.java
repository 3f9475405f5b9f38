/*
 * Hosts a badge screen with tabs whose labels, indicator lines and ViewPager page are kept in step
 * by selectTab. onCreate reads userType and a serializable BadgesData from the arguments,
 * onCreateView builds and caches the views, and onViewCreated then pushes the badge lists into the
 * page fragments. With userType 1 two tabs are shown: the first page gets anchor badges and the
 * second gets user badges. With any other value the tab menu is hidden, the adapter exposes one
 * page, and that page (the anchorFragment instance) gets the user badges. Tab clicks lead to
 * selectTab, and so do page swipes when userType is 1.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class PersonalBadgesFragment extends BaseBroadcastFragment implements View.OnClickListener {

    private String TAG = "PersonalBadgesFragment";
    private ViewPager viewPager;
    private AnchorBadgesFragment anchorFragment;
    private AnchorBadgesFragment userFragment;
    /**
     * This always holds both fragments, but the adapter exposes only as many as tabTitles has, so
     * with a single title index 1 is never shown.
     */
    private Fragment[] pageFragments = new Fragment[2];
    private View
            rootView;

    //当前选中的Tab
    private int selectedTab;
    /**
     * Tab indices also serve as ViewPager positions and pageFragments indices.
     */
    private static final int TAB_ANCHOR = 0;
    private static final int TAB_USER = 1;

    private TextView anchorTabText;
    private View anchorLine;
    private RelativeLayout anchorTab;

    private TextView userTabText;
    private View userLine;
    private RelativeLayout userTab;
    private String[] tabTitles;
    private LinearLayout tabMenu;
    /**
     * 1 selects the two-tab layout; 0 is the default when the arguments omit it.
     */
    private int userType = 0;
    private BadgesData badgesData;
    private Dialog dialog;


    private void initTitleBar() {
        View view = rootView.findViewById(R.id.badges_title_layout);
        if (getActivity() != null)
            view.setBackgroundColor(getActivity().getResources().getColor(R.color.white_bg));
        ImageView btnBack = (ImageView) rootView.findViewById(com.zr8169.live.R.id.left_btn);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is finished when the fragment is detached or the activity is already
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().finish();
            }
        });

        TextView txtTag = (TextView) rootView.findViewById(com.rg.ui.R.id.title);
        txtTag.setVisibility(View.VISIBLE);
        txtTag.setText(getActivity().getResources().getString(R.string.my_badges));
    }

    @SuppressLint("NewApi")
    public void updateTabIndicator(int position) {
        ViewGroup.LayoutParams lineLp = null;
        switch (position) {
            case TAB_ANCHOR:
                lineLp = anchorLine.getLayoutParams();
                // The line is a quarter of the label's measured text width plus
                // CommonUtils.dpToPx(2.0); e.g. a text width of 120 and a dpToPx result of 6 give
                // a 36-pixel line.
                lineLp.width = CommonUtils.getTextWidth(anchorTabText, anchorTabText.getText().toString()) / 4 + CommonUtils.dpToPx(getActivity(), 2.0F);
                anchorLine.setVisibility(View.VISIBLE);
                anchorLine.setLayoutParams(lineLp);
                // The other tab's line is made INVISIBLE rather than GONE, so it keeps its layout
                // space.
                userLine.setVisibility(View.INVISIBLE);
                break;
            case TAB_USER:
                lineLp = userLine.getLayoutParams();
                lineLp.width = CommonUtils.getTextWidth(userTabText, userTabText.getText().toString()) / 4 + CommonUtils.dpToPx(getActivity(), 2.0F);
                userLine.setVisibility(View.VISIBLE);
                userLine.setLayoutParams(lineLp);
                anchorLine.setVisibility(View.INVISIBLE);
                break;
            // Any other position leaves both lines unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // These ids are the two tab containers that initViews registers with this listener.
        switch (v.getId()) {
            case R.id.rl_anchor_badges:
                selectTab(TAB_ANCHOR);
                break;
            case R.id.rl_user_badges:
                selectTab(TAB_USER);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getActivity().getIntent()) {
            Bundle bundle = getArguments();
            if (null != bundle) {
                // Missing arguments leave userType at 0 and badgesData null, and bindBadges turns
                // a null badgesData into an error message on the pages.
                userType = bundle.getInt("userType", 0);
                badgesData = (BadgesData) bundle.getSerializable("badgesData");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle bundle) {
        // Views are built once per fragment instance; on a later call the cached rootView is
        // returned, which is why onDestroyView detaches it.
        if (null == rootView) {
            View root = inflater.inflate(R.layout.ns_badges_main, group, false);
            rootView = root;
            initViews(root);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the cached rootView must leave its old container
        // before onCreateView hands it out again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, when initViews has already created the page fragments, so
        // setBadges has targets; it runs again each time the view is recreated.
        bindBadges(badgesData);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    private void initViews(View root) {
        initTitleBar();
        tabMenu = (LinearLayout) root.findViewById(R.id.ll_horizontal_menu);
        anchorTab = (RelativeLayout) root.findViewById(R.id.rl_anchor_badges);
        userTab = (RelativeLayout) root.findViewById(R.id.rl_user_badges);
        anchorTabText = (TextView) root.findViewById(R.id.tv_anchor_badges);
        userTabText = (TextView) root.findViewById(R.id.tv_user_badges);
        anchorLine = root.findViewById(R.id.anchor_badges_line);
        userLine = root.findViewById(R.id.user_badges_line);
        anchorTab.setOnClickListener(this);
        userTab.setOnClickListener(this);

        viewPager = (ViewPager) root.findViewById(R.id.badges_viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes drive the tabs only in the two-tab layout. The selectedTab check stops
                // the callback fired by selectTab's own setCurrentItem from calling selectTab
                // again.
                if (userType == 1) {
                    if (selectedTab != position) {
                        selectTab(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // FragmentPagerAdapter reuses a fragment it finds under this tag instead of calling
        // getItem. Reusing the restored instance here makes sure setBadges reaches the fragments
        // the pager actually shows after a restore.
        anchorFragment = findOrCreatePage(TAB_ANCHOR);
        userFragment = findOrCreatePage(TAB_USER);
        pageFragments[0] = anchorFragment;
        pageFragments[1] = userFragment;

        // The single-title array also sets the adapter's page count to 1.
        if (userType == 1) {
            tabTitles = new String[]{"主播徽章", "用户徽章"};
        } else {
            tabTitles = new String[]{"用户徽章"};
            tabMenu.setVisibility(View.GONE);
        }


        // The adapter is set only after tabTitles and pageFragments are filled, because getCount
        // and getItem read them directly.
        viewPager.setAdapter(new BadgesPagerAdapter(getChildFragmentManager()));

        // The screen starts on the first tab, which is also the only page in the single-tab
        // layout.
        selectTab(TAB_ANCHOR);
    }

    private AnchorBadgesFragment findOrCreatePage(int position) {
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.badges_viewPager + ":" + position);
        return restored instanceof AnchorBadgesFragment ? (AnchorBadgesFragment) restored : new AnchorBadgesFragment();
    }

    public void showBadges(List<TaskBadge> taskBadges, String msg) {
        // In the two-tab layout both pages get the same list and message; otherwise only the
        // single visible page is updated.
        if (userType == 1) {
            anchorFragment.setBadges(taskBadges, msg);
            userFragment.setBadges(taskBadges, msg);
        } else {
            anchorFragment.setBadges(taskBadges, msg);
        }

    }

    private void bindBadges(BadgesData badgesData) {
        if (badgesData == null) {
            showBadges(null, "服务端数据异常！");
        } else {
            // The anchor list goes to the first page only when userType is 1; otherwise that page
            // gets the user badge list.
            if (userType == 1) {
                anchorFragment.setBadges(badgesData.getAnchorBadgeList(), "");
                userFragment.setBadges(badgesData.getUserBadgeList(), "");
            } else {
                anchorFragment.setBadges(badgesData.getUserBadgeList(), "");
            }
        }
    }

    /**
     * 页面切换
     */
    public void selectTab(int position) {
        // The selected label gets badges_tab_nomalcolor and the other label gets
        // update_dialog_title_textcolor.
        anchorTabText.setTextColor(position == TAB_ANCHOR ? getResources().getColor(R.color.badges_tab_nomalcolor) : getResources().getColor(R.color.update_dialog_title_textcolor));
        userTabText.setTextColor(position == TAB_USER ? getResources().getColor(R.color.badges_tab_nomalcolor) : getResources().getColor(R.color.update_dialog_title_textcolor));
        // selectedTab is set before setCurrentItem, so the onPageSelected callback it may fire
        // sees the same position and does not loop.
        selectedTab = position;
        updateTabIndicator(position);
        viewPager.setCurrentItem(position);

    }

    public class BadgesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public BadgesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows tabTitles (2 or 1), not the length of pageFragments.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewGroup parent = ((ViewGroup) container.getParent());
            if (null != parent) {

                parent.removeAllViews();
            }
            super.destroyItem(container, position, object);
        }
    }

}
