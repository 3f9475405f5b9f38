/*
 * Hosts a two-page ViewPager: an AttentionFragment at index 0 and DynamicFragment.newInstance(1)
 * at index 1, switched by two text tabs and a DiscoveryPagerTipsTabSrip strip. selectPage keeps
 * the pager position, tab fonts, colours and animations, the underline views and tab clickability
 * in step. onCreateView builds the layout once and caches it in rootLayout, so the fragment list
 * and listeners are set up only on the first call. onDestroyView detaches that cached view so it
 * can be returned again. A full-screen click overlay hides the keyboard and broadcasts a show
 * flag; the fragment registers four broadcast actions, but onReceive only logs them.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FacePanelController;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.SubPageLauncher;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.ixvavel.sixninexiu.view.ResizeLayout;

import java.util.ArrayList;

public class DynamicSquareFragment2 extends BaseFragment implements View.OnClickListener {
    private View clickView;
    private ResizeLayout rootLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout searchLayout;
    private View hintView;
    private ViewPager dynamicPager;
    private TextView squareTab;
    private TextView dynamicTab;
    private View mySquareLine;
    private View guardDynamicLine;
    private AttentionFragment squareFragment;
    private FacePanelController backHandler;
    private ImageView headerImage;
    private PopupWindow popupWindow;
    private Uri uri;
    private Dynamic dynamic;
    private DynamicCommentSimple simpleComment;
    private Dialog dialog;
    private DiscoveryPagerTipsTabSrip tabIndicator;
    /**
     * Filled by initFragments in pager order, so position 0 is the attention page and position 1
     * the dynamic page; the adapter's getItem indexes straight into this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(2);
    /**
     * One Bundle is reused for every overlay click, so the "hiddenOrShow" key is simply
     * overwritten with true each time before the broadcast.
     */
    private Bundle bundle = new Bundle();
    private int currentIndex = 0;

    /**
     * Must run before initViews, because the adapter created there reads this list as soon as the
     * pager asks for a page; calling it twice would append duplicates and break the index-to-page
     * mapping.
     */
    private void initFragments() {
        squareFragment = new AttentionFragment();
        fragments.add(squareFragment);
        fragments.add(DynamicFragment.newInstance(1));
    }

    public static DynamicSquareFragment2 newInstance() {
        Bundle args = new Bundle();
        DynamicSquareFragment2 fragment = new DynamicSquareFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 为全屏隐藏toolar绑定view点击事件等
     */
    private void bindClickViews(View view) {
        view.findViewById(R.id.video_rootview);
        // The overlay view routes its clicks to this fragment's onClick, which matches on
        // R.id.click.
        clickView = view.findViewById(R.id.click);
        clickView.setOnClickListener(this);
    }

    /**
     * Expects rootLayout to be assigned already, because the hall search icon is looked up through
     * rootLayout rather than through the parameter.
     */
    private void initViews(View v) {
        titleLayout = (RelativeLayout) v.findViewById(com.rg.ui.R.id.title);
        squareTab = (TextView) v.findViewById(R.id.square_button);
        searchLayout = (RelativeLayout) v.findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubPageLauncher.INSTANCE.openSearch(getActivity());
            }
        });
        dynamicTab = (TextView) v.findViewById(R.id.dynamic_button);
        guardDynamicLine = v.findViewById(R.id.guard_dynamic_line);
        mySquareLine = v.findViewById(R.id.my_square_line);

        ImageView iv_hall_search = (ImageView) rootLayout.findViewById(R.id.iv_hall_search);
        iv_hall_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SearchFragment.class);
                startActivity(intent);
                StatisticsUtil.trackEvent("91100");
            }
        });
        tabIndicator = (DiscoveryPagerTipsTabSrip) v.findViewById(R.id.moretab_indicator);
        dynamicPager = (ViewPager) v.findViewById(R.id.dynamic_viewPager);
        // Uses the child fragment manager, so both pages are nested in this fragment and are
        // restored with it.
        dynamicPager.setAdapter(new DiscoveryPagerAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 2 keeps both pages alive while the user switches between
        // them.
        dynamicPager.setOffscreenPageLimit(2);
        dynamicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // selectPage already stores the index in currentIndex, so the next assignment
                // repeats that value.
                selectPage(index);
                currentIndex = index;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Puts the tabs, underlines and pager into the first-page state before any tab listener is
        // attached.
        selectPage(0);
        squareTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(0);
            }
        });
        dynamicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(1);
            }
        });

        rootLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardSizeChanged(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden() {
            }
        });

        tabIndicator.selectTab(0);
        tabIndicator.setTabPadding(0, 10, 0);
        tabIndicator.setTextColors(R.color.hall_indcator_select, R.color.hall_indcator_unselect);
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_18));
        tabIndicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        tabIndicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_19));
        // Each selection updates the strip's highlighted tab and records a statistics event whose
        // code depends on the position, 0 or 1; other positions record nothing.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabIndicator.selectTab(position);
                if (position == 0) {
                    StatisticsUtil.trackEvent("999011");
                } else if (position == 1) {
                    StatisticsUtil.trackEvent("999012");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called last, after the strip's colours, sizes, typeface and listener are configured.
        tabIndicator.setViewPager(dynamicPager);
    }

    /**
     * 按钮返回
     */
    public void onBackKeyPressed() {
        Logger.logInfo("监听返回按键");
    }

    /**
     * The && short-circuits, so hidePanel runs only when a controller is set, and the back press
     * counts as handled only if it reports true.
     */
    public boolean isBackHandled() {
        return backHandler != null && backHandler.hidePanel();
    }

    @Override
    public void onClick(View v) {
        // Returns early when the fragment is detached, because hiding the keyboard needs the
        // hosting activity.
        if (getActivity() == null) {
            return;
        }
        if (v.getId() == R.id.click) {
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
            clickView.setVisibility(View.GONE);
            CommonUtils.hideKeyboard(getActivity());
            // After the hint and overlay are hidden, the flag travels in the shared bundle with
            // the maintabactivity broadcast.
            bundle.putBoolean("hiddenOrShow", true);
            BroadcastManager.getInstance().sendBroadcast("com.nineshow.maintabactivity", BroadcastDispatcher.DEFAULT_TYPE, bundle);
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires everything only on the first call; later calls return the cached
        // layout, whose old parent was removed in onDestroyView.
        if (rootLayout == null) {
            rootLayout = (ResizeLayout) inflater.inflate(R.layout.fragment_attention_card_layout, container, false);
            initFragments();
            initViews(rootLayout);
            bindClickViews(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root here allows the next onCreateView to attach the same view
        // again; Android rejects adding a child that still has a parent.
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        if (parent != null) {
            parent.removeView(rootLayout);
        }
    }

    @Override
    public void onReceive(String receive_action, int type, Bundle extras) {
        Logger.logError("onReceive", "onReceive = " + receive_action + "1 = " + type);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // These four actions decide which broadcasts reach onReceive.
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("com.nineshow.dynamic.praise");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Styles a tab as selected when index equals its own position selSrcTab; for example,
     * selectPage(1) gives the square tab (0) a shrink, the unselected colour, 18sp and normal
     * weight, and the dynamic tab (1) a grow, the selected colour, 19sp and bold.
     */
    private void styleTab(int index, TextView tab, int selSrcTab) {
        // 动画
        if (index == selSrcTab) {
            ViewAnimations.pressGrow(tab);
        } else {
            ViewAnimations.pressShrink(tab);
        }
        // 字体颜色
        tab.setTextColor(index == selSrcTab ? getResources().getColor(R.color.zodiac_history_black) : getResources().getColor(R.color.pk_record_list_item_text_result_f));

        // 字体大小
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == selSrcTab ? 19 : 18);
        // 是否加粗
        tab.setTypeface(index == selSrcTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * 点击设置选中的Tab
     *
     * @param selectTabIndex 选中的Tab序号
     */
    public void selectPage(int selectTabIndex) {
        // Both the tab clicks and the pager's onPageSelected route through here, so every way of
        // changing page produces the same styling.
        currentIndex = selectTabIndex;
        styleTab(selectTabIndex, squareTab, 0);
        styleTab(selectTabIndex, dynamicTab, 1);

        // 显示选中/未选中的TAB线条
        if (selectTabIndex == 0) {
            ViewAnimations.pressGrow(mySquareLine);
            mySquareLine.setVisibility(View.VISIBLE);
            guardDynamicLine.setVisibility(View.GONE);

            // 设置Tab是否可点击
            squareTab.setClickable(false);
            dynamicTab.setClickable(true);
        } else {
            ViewAnimations.pressShrink(guardDynamicLine);
            mySquareLine.setVisibility(View.GONE);
            guardDynamicLine.setVisibility(View.VISIBLE);

            // 设置Tab是否可点击
            squareTab.setClickable(true);
            dynamicTab.setClickable(false);
        }

        // 滑动viewpager
        dynamicPager.setCurrentItem(selectTabIndex);
    }

    /**
     * 页面适配器类
     */
    public class DiscoveryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private String[] tagTitles;

        public DiscoveryPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles come from a string array, and its length is the page count, so the array must
            // have no more entries than the fragments list (two) or getItem goes out of range.
            tagTitles = getContext().getResources().getStringArray(R.array.attention_card_tags);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Before the normal destroy runs, every child of the container's parent is removed,
            // when that parent exists.
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The count follows the title array rather than the fragments list.
            return tagTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagTitles[position];
        }
    }
}
