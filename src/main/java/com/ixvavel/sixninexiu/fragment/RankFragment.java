/*
 * Shows four ranking lists (star, rich, PK and charm) as child fragments stacked in one container,
 * with four text tabs to switch between them and a popup menu to pick each list's period.
 * onCreateView inflates the layout once, then initViews creates the four children, adds them all
 * and wires the tabs. A tab click shows one child, sets currentTab and currentTitles, and passes
 * the tab index and that tab's stored period label to the parent's setRank. setupPopupMenu reads
 * currentTab and currentTitles to choose the rows it shows. A row click goes through setPeriod to
 * setTabPeriod, which forwards the choice to the matching child and stores the label for the next
 * tab click.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.rank.RankListFragment;
import com.ixvavel.sixninexiu.view.ForbidViewPager;

import java.util.ArrayList;

public class RankFragment extends BaseBroadcastFragment {

    /**
     * Cached inflated layout, so that repeated onCreateView calls reuse the same view, children
     * and listeners.
     */
    private View rootView;
    private ForbidViewPager viewPager;
    private String[] starTitles = {"明星榜", "富豪榜", "PK榜", "魅力榜"};
    private String[] periodTitles = {"日榜", "周榜", "月榜", "总榜"};
    private String[] weekTitles = {"本周", "上周"};
    private String[] monthTitles = {"月榜", "总榜"};
    /**
     * Compared by reference (!=) in onPageSelected and setupPopupMenu, so it must always point at
     * one of the three title arrays above, never at a copy.
     */
    private String[] currentTitles = periodTitles;
    /**
     * These four constants give each RankListFragment its list index and also serve as case labels
     * in RankPagerAdapter.getItem, which works because they are final and set to constants.
     */
    private final int dayIndex = 0;
    private final int weekIndex = 1;
    private final int monthIndex = 2;
    private final int totalIndex = 3;
    /**
     * Values 0 star, 1 rich, 2 PK, 3 charm; setPeriod and setupPopupMenu read it to pick the child
     * and the popup rows.
     */
    private int currentTab = 0;//在4种标签页面中的哪页

    // 明星榜（日榜0 周榜1 月榜2 总榜3）
    private String starPeriod = "日榜";
    // 富豪榜
    private String richPeriod = "日榜";
    // pk榜
    private String pkPeriod = "本周";
    //魅力榜周期
    private String charmPeriod = "月榜";
    /**
     * Parent fragment that receives setRank(tab index, period label) each time a tab is clicked.
     */
    private DiscoveryParentFragment listener;
    /**
     * Non-null once the four children have been added, so a later initViews only toggles
     * visibility instead of adding them a second time.
     */
    private FragmentTransaction transaction;
    /**
     * Despite the names these hold ranking types, not periods: day is star (0), week is rich (1),
     * month is PK (2) and total is charm (3), as the tab handlers and setTabPeriod show.
     */
    private RankListFragment dayFragment, weekFragment, monthFragment, totalFragment;
    private ArrayList<Fragment> fragments;
    private String tag = RankFragment.class.getSimpleName();

    public RankFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 显示榜（日榜、周榜、月榜、总榜）
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_rank_v2, container, false);
            // The cast throws ClassCastException if the parent fragment is of another type.
            listener = (DiscoveryParentFragment) getParentFragment();
            // Must run before initViews, which uses viewPager straight away.
            findPager(rootView);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Applies the period to whichever tab is current; for example, with currentTab 2, setPeriod(1)
     * calls monthFragment.selectPeriod(1) and sets pkPeriod to "上周".
     */
    public void setPeriod(int situation) {
        setTabPeriod(currentTab, situation);
    }

    private void initViews(View rootView) {
        Logger.logInfo(tag,"----init----");
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //positionOffset：当前页面，及你点击滑动的页面偏移的百分比
                //positionOffsetPixels：当前页面偏移的像素位置
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same mapping as the tab handlers: positions 0 and 1 use the four period
                // titles, 2 uses the two week titles and 3 uses the month/total titles.
                switch (position) {
                    case 0:
                        currentTab = 0;
                        if (periodTitles != currentTitles) {
                            currentTitles = periodTitles;
                        }
                        break;
                    case 1:
                        currentTab = 1;
                        if (periodTitles != currentTitles) {
                            currentTitles = periodTitles;
                        }
                        break;
                    case 2:
                        currentTab = 2;
                        if (weekTitles != currentTitles) {
                            currentTitles = weekTitles;
                        }
                        break;
                    case 3:
                        currentTab = 3;
                        if (monthTitles != currentTitles) {
                            currentTitles = monthTitles;
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //state取值，0(空闲)，1(拖动)，2(释放)
            }
        });
        // Each tab is tied to a ranking by the child it shows and the index it passes on: gameTab
        // is charm, familyTab rich, newDynamicTab star and activityTab PK.
        final TextView gameTab = (TextView) rootView.findViewById(R.id.tv_game);
        final TextView familyTab = (TextView) rootView.findViewById(R.id.tv_family);
        final TextView newDynamicTab = (TextView) rootView.findViewById(R.id.tv_new_dynamic);
        final TextView activityTab = (TextView) rootView.findViewById(R.id.tv_activity);
        final FrameLayout rankChildLayout = (FrameLayout) rootView.findViewById(R.id.fl_rank_child);

        // The null checks keep existing child instances, so state already passed to them through
        // selectPeriod is not lost.
        if (null == dayFragment) {
            dayFragment = new RankListFragment(this, dayIndex);//日榜
        }
        if (null == weekFragment) {
            weekFragment = new RankListFragment(this, weekIndex);//周榜
        }
        if (null == monthFragment) {
            monthFragment = new RankListFragment(this, monthIndex);//月榜
        }
        if (null == totalFragment) {
            totalFragment = new RankListFragment(this, totalIndex);//总榜
        }
        if (null == transaction) {
            transaction = getChildFragmentManager().beginTransaction();
            // All four children share one container and only dayFragment starts visible; later
            // switches only show and hide, so each child keeps its state.
            transaction.add(R.id.fl_rank_child, dayFragment).add(R.id.fl_rank_child, weekFragment)
                    .add(R.id.fl_rank_child, monthFragment).add(R.id.fl_rank_child, totalFragment);
            transaction.show(dayFragment).hide(weekFragment).hide(monthFragment).hide(totalFragment);
            // Allows the commit even after the host state is saved, at the cost of that change
            // possibly not being restored.
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction localTransaction = getChildFragmentManager().beginTransaction();
            localTransaction.show(dayFragment).hide(weekFragment).hide(monthFragment).hide(totalFragment);
            localTransaction.commitAllowingStateLoss();
        }
        // Starts on the star tab, which matches dayFragment being shown and currentTab being 0.
        selectStarTab(newDynamicTab, gameTab, familyTab, activityTab);
        gameTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler shows exactly one child and hides the other three, then updates
                // currentTab and currentTitles so the popup offers the right rows.
                getChildFragmentManager().beginTransaction()
                        .show(totalFragment).hide(weekFragment).hide(monthFragment)
                        .hide(dayFragment).commitAllowingStateLoss();
                currentTab = 3;
                currentTitles = monthTitles;
                // Sends the label last stored by setTabPeriod; charm starts as "月榜" and keeps it
                // until the popup picks "总榜".
                listener.setRank(3, charmPeriod);

                // The selected tab gets its own icon and empty text, while the other three get the
                // shared normal drawable and their text labels.
                gameTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_charm_selector_icon));
                familyTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                newDynamicTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                activityTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                gameTab.setText("");
                familyTab.setText("富豪");
                newDynamicTab.setText("明星");
                activityTab.setText("PK");
            }
        });
        familyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChildFragmentManager().beginTransaction()
                        .show(weekFragment).hide(totalFragment).hide(monthFragment)
                        .hide(dayFragment).commitAllowingStateLoss();
                currentTab = 1;
                currentTitles = periodTitles;
                listener.setRank(1, richPeriod);

                familyTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_rich_selector_icon));
                gameTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                newDynamicTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                activityTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                gameTab.setText("魅力");
                familyTab.setText("");
                newDynamicTab.setText("明星");
                activityTab.setText("PK");
            }
        });
        newDynamicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChildFragmentManager().beginTransaction()
                        .show(dayFragment).hide(totalFragment).hide(monthFragment)
                        .hide(weekFragment).commitAllowingStateLoss();
                currentTab = 0;
                currentTitles = periodTitles;
                listener.setRank(0, starPeriod);
                // Reuses selectStarTab so the star state looks the same as on first display.
                selectStarTab(newDynamicTab, gameTab, familyTab, activityTab);
            }
        });
        activityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PK uses the two-row week titles, so the popup offers this week (0) and last week
                // (1).
                getChildFragmentManager().beginTransaction()
                        .show(monthFragment).hide(totalFragment).hide(dayFragment)
                        .hide(weekFragment).commitAllowingStateLoss();
                currentTab = 2;
                currentTitles = weekTitles;
                listener.setRank(2, pkPeriod);

                activityTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_pk_selector_icon));
                gameTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                familyTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                newDynamicTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
                gameTab.setText("魅力");
                familyTab.setText("富豪");
                newDynamicTab.setText("明星");
                activityTab.setText("");
            }
        });
    }

    private void findPager(View view) {
        viewPager = view.findViewById(R.id.vp_rank);
    }

    /**
     * Takes the tabs in the order star, charm, rich, PK; the star tab gets its icon and no text,
     * and the others get their labels.
     */
    private void selectStarTab(TextView newDynamicTab, TextView gameTab, TextView familyTab, TextView activityTab) {
        newDynamicTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_star_selector_icon));
        gameTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
        familyTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
        activityTab.setBackground(getResources().getDrawable(R.drawable.fragment_discovery_nomer_selector_icon));
        gameTab.setText("魅力");
        familyTab.setText("富豪");
        newDynamicTab.setText("");
        activityTab.setText("PK");
    }

    /**
     * Page count follows the titles array it is given, so with weekTitles only positions 0 and 1
     * are requested.
     */
    class RankPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private String[] titles;

        public RankPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 match no case and return null.
            Fragment fragment = null;
            switch (position) {
                case dayIndex:
                    // Each call builds a fresh child and overwrites the matching field, so
                    // setTabPeriod always reaches the most recently created instance.
                    dayFragment = new RankListFragment(RankFragment.this, position);
                    fragment = dayFragment;
                    break;
                case weekIndex:
                    weekFragment = new RankListFragment(RankFragment.this, position);
                    fragment = weekFragment;
                    break;
                case monthIndex:
                    monthFragment = new RankListFragment(RankFragment.this, position);
                    fragment = monthFragment;
                    break;
                case totalIndex:
                    totalFragment = new RankListFragment(RankFragment.this, position);
                    fragment = totalFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Valid only for positions below getCount, which the pager keeps to.
            return titles[position];
        }

    }

    /**
     * Which popup rows are shown depends on currentTitles and currentTab. currentTab changes in
     * the pager's onPageSelected and in the tab click handlers. Each row click closes the
     * popup before the period is applied.
     */
    public void setupPopupMenu(View rootView, final PopupWindow popupWindow) {
        // One listener serves all six rows and dismisses the popup first. Rows are mapped by id:
        // the four period rows map to 0 to 3, and the two week rows map to 0 and 1, the values
        // setTabPeriod expects for PK.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.ll_day:
                        setPeriod(0);
                        break;
                    case R.id.rank_week:
                        setPeriod(1);
                        break;
                    case R.id.ll_month:
                        setPeriod(2);
                        break;
                    case R.id.rank_sumup:
                        setPeriod(3);
                        break;
                    case R.id.rank_week1:
                        setPeriod(0);
                        break;
                    case R.id.rank_week2:
                        setPeriod(1);
                        break;
                }
            }
        };

        // These companion views are switched on and off together with their rows below.
        View ll_day_v = rootView.findViewById(R.id.ll_day_v);
        View ll_week_v = rootView.findViewById(R.id.rank_week_v);
        View ll_month_v = rootView.findViewById(R.id.ll_month_v);
        View ll_week2_v = rootView.findViewById(R.id.rank_week2_v);

        View ll_day = rootView.findViewById(R.id.ll_day);
        View ll_week = rootView.findViewById(R.id.rank_week);
        View ll_month = rootView.findViewById(R.id.ll_month);
        View ll_sumup = rootView.findViewById(R.id.rank_sumup);
        View ll_week1 = rootView.findViewById(R.id.rank_week1);
        View ll_week2 = rootView.findViewById(R.id.rank_week2);
        // Listeners are set on all six rows whether or not a row ends up visible.
        ll_day.setOnClickListener(onClickListener);
        ll_week.setOnClickListener(onClickListener);
        ll_month.setOnClickListener(onClickListener);
        ll_sumup.setOnClickListener(onClickListener);
        ll_week1.setOnClickListener(onClickListener);
        ll_week2.setOnClickListener(onClickListener);

        // Reference check: when the titles are the four periods (star or rich), all four period
        // rows are shown and the week rows are hidden.
        if (currentTitles != periodTitles) {
            // For PK only the this-week and last-week rows remain, and these map to situations 0
            // and 1.
            if (currentTab == 2) {
                Logger.logError("PK榜单打印");
                ll_day.setVisibility(View.GONE);
                ll_day_v.setVisibility(View.GONE);
                ll_week.setVisibility(View.GONE);
                ll_week_v.setVisibility(View.GONE);
                ll_month.setVisibility(View.GONE);
                ll_month_v.setVisibility(View.GONE);
                ll_sumup.setVisibility(View.GONE);
                ll_week1.setVisibility(View.VISIBLE);
                ll_week2.setVisibility(View.VISIBLE);
                ll_week2_v.setVisibility(View.VISIBLE);
            } else if (currentTab == 3) {
                Logger.logError("魅力榜单打印");
                ll_day.setVisibility(View.GONE);
                ll_day_v.setVisibility(View.GONE);
                ll_week.setVisibility(View.GONE);
                ll_week_v.setVisibility(View.GONE);
                ll_month.setVisibility(View.VISIBLE);
                ll_month_v.setVisibility(View.VISIBLE);
                ll_sumup.setVisibility(View.VISIBLE);
                ll_week1.setVisibility(View.GONE);
                ll_week2.setVisibility(View.GONE);
                ll_week2_v.setVisibility(View.GONE);
            }
        } else {
            ll_day.setVisibility(View.VISIBLE);
            ll_day_v.setVisibility(View.VISIBLE);
            ll_week.setVisibility(View.VISIBLE);
            ll_week_v.setVisibility(View.VISIBLE);
            ll_month.setVisibility(View.VISIBLE);
            ll_month_v.setVisibility(View.VISIBLE);
            ll_sumup.setVisibility(View.VISIBLE);
            ll_week1.setVisibility(View.GONE);
            ll_week2.setVisibility(View.GONE);
            ll_week2_v.setVisibility(View.GONE);
        }
    }

    /**
     * The tab picks both the child and the label field. Star and rich accept 0 to 3, PK accepts 0
     * and 1, and charm accepts 2 and 3. Any other situation value is still forwarded to the child,
     * but the stored label is left unchanged.
     */
    public void setTabPeriod(int tab, int situation) {
        switch (tab) {
            case 0://明星榜
                // Children are null until initViews has run, and in that case only the label is
                // stored.
                if (dayFragment != null)
                    dayFragment.selectPeriod(situation);
                if (situation == 0) {
                    starPeriod = "日榜";
                } else if (situation == 1) {
                    starPeriod = "周榜";
                } else if (situation == 2) {
                    starPeriod = "月榜";
                } else if (situation == 3) {
                    starPeriod = "总榜";
                }
                break;
            case 1://富豪榜
                if (weekFragment != null)
                    weekFragment.selectPeriod(situation);
                if (situation == 0) {
                    richPeriod = "日榜";
                } else if (situation == 1) {
                    richPeriod = "周榜";
                } else if (situation == 2) {
                    richPeriod = "月榜";
                } else if (situation == 3) {
                    richPeriod = "总榜";
                }
                break;
            case 2://PK榜
                if (monthFragment != null)
                    monthFragment.selectPeriod(situation);
                if (situation == 0) {
                    pkPeriod = "本周";
                } else if (situation == 1) {
                    pkPeriod = "上周";
                }
                break;
            case 3://魅力榜
                if (totalFragment != null)
                    totalFragment.selectPeriod(situation);
                // Charm only has month and total, so situations 0 and 1 leave charmPeriod as it
                // was; for example, situation 3 sets it to "总榜".
                if (situation == 2) {
                    charmPeriod = "月榜";
                } else if (situation == 3) {
                    charmPeriod = "总榜";
                }
                break;
        }
    }


}
