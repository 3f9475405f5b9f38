/*
 * Sets up a screen of five swipeable child pages with a tab strip over them, a title bar whose
 * left button closes the hosting activity, and optional start-up instructions read from the
 * activity's intent extras. onCreateView builds the pager and tab strip, then fills the fragments
 * list that ShopPagerAdapter reads by position. The extras bundle is passed as arguments to the
 * first two pages, and its "toPage" value is kept in pendingPage. onResume reads pendingPage and
 * later switches the pager to that page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GarageFragment extends BaseFragment {
    private PagerTipsTabStrip tabStrip;
    private ViewPager viewPager;
    private ShopPagerAdapter pagerAdapter;

    /**
     * Child pages in tab order. onCreateView builds this list anew each time, and
     * ShopPagerAdapter.getItem reads it by index.
     */
    private List<Fragment> fragments;

    private ShopNobelFragment secondFragment;   //守护
    private ShopPropFragment thirdFragment;//道具
    private CarListFragment fourthFragment;//座驾
    private SuperAccountFragment fifthFragment;//靓号
    private ShopVipFragment vipFragment;//vip


    /**
     * Copy of the "toVIP" extra. Bundle.getInt returns 0 when the key is absent.
     */
    private int vipTab = 0;

    private TextView titleView;

    /**
     * Maps pager position i to fragments.get(i) and labels it titles[i]. The page count comes from
     * titles, so titles and fragments must both hold five entries in matching order. Positions
     * outside 0 to 4 return null.
     */
    public class ShopPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"VIP", "\u5b88\u62a4",
                "\u5ea7\u9a7e", "\u9053\u5177","\u9753\u53f7"};

        public ShopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String[] getTitles() {
            return titles;
        }

        public int getCount() {
            return titles.length;
        }

        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragments.get(0);
                case 1:
                    return fragments.get(1);
                case 2:
                    return fragments.get(2);
                case 3:
                    return fragments.get(3);
                case 4:
                    return fragments.get(4);
            }
            return null;
        }

        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.shop_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @RequiresApi(api = 21)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Page index to open on the next resume, taken from the "toPage" extra. A value of 0 means no
     * switch.
     */
    private int pendingPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitleBar(view);
        viewPager = (ViewPager) view.findViewById(R.id.shop_viewPager);
        tabStrip = (PagerTipsTabStrip) view.findViewById(R.id.shop_moretab_indicator);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        this.pagerAdapter = new ShopPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(this.pagerAdapter);
        // With five pages, a limit of 5 keeps every page alive once it is created, so switching
        // tabs does not rebuild pages.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The same bundle becomes the arguments of both the VIP page and the second page. A
        // missing "toPage" or "toVIP" key reads as 0.
        Bundle bundle = (getActivity() != null ? getActivity().getIntent() : null).getExtras();
        fragments = new ArrayList<>();
        // The null checks reuse page instances already held in fields when the view is rebuilt.
        // Only the list is new.
        if (this.vipFragment == null) {
            this.vipFragment = new ShopVipFragment();
        }
        if (bundle != null) {
            vipTab = bundle.getInt("toVIP");
            this.vipFragment.setArguments(bundle);
        }
        fragments.add(this.vipFragment);

        if (this.secondFragment == null) {
            this.secondFragment = new ShopNobelFragment();
        }
        if (bundle != null) {
            this.pendingPage = bundle.getInt("toPage");
            this.secondFragment.setArguments(bundle);
        }
        fragments.add(this.secondFragment);

        // Insertion order, not the field names, fixes the tab order: vip, second, fourth, third
        // and fifth go to indices 0 to 4.
        if (this.fourthFragment == null) {
            this.fourthFragment = new CarListFragment();
        }
        fragments.add(this.fourthFragment);

        if (this.thirdFragment == null) {
            this.thirdFragment = new ShopPropFragment();
        }
        fragments.add(this.thirdFragment);
        if (this.fifthFragment == null) {
            this.fifthFragment = new SuperAccountFragment();
        }
        fragments.add(this.fifthFragment);
        return view;
    }

    @Override
    public String getFragmentTag() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: toPage=3 selects index 3, the ShopPropFragment page, 400 ms after resume.
        // Resetting pendingPage to 0 stops later resumes from jumping back to that page.
        if (pendingPage != 0) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(pendingPage);
                    pendingPage = 0;
                }
            }, 400);
        }
    }

    /**
     * Sets the title text, makes the left button finish the hosting activity when one is attached,
     * and hides the divider under the title.
     */
    private void initTitleBar(View view) {
        titleView = (TextView) view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("商城");
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.title_bottom_splite_view).setVisibility(View.GONE);
    }
}
