/*
 * Shows a ranking screen titled "排行榜": a ViewPager of four anchor-list fragments with a tab strip
 * indicator above it. BaseActivity's hooks setContentView() and setStatusBar() are overridden to
 * supply the layout and a translucent status bar. onCreate then makes the status bar white and
 * calls findViewById(), which looks up the views and hands off to initData() to build the pages
 * and link the strip to the pager. findViewById() does not inflate anything itself, so the layout
 * must already be set when super.onCreate returns.
 */
package com.ixvavel.sixninexiu.activity.anchorlist;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.adapter.AnchorPagerAdapter;
import com.ixvavel.sixninexiu.common.util.pager.PageChangeListener;
import com.ixvavel.sixninexiu.fragment.anchor.AnchorListFragment;
import com.ixvavel.sixninexiu.fragment.anchor.AnchorListFragment2;
import com.ixvavel.sixninexiu.fragment.anchor.AnchorListFragment3;
import com.ixvavel.sixninexiu.fragment.anchor.AnchorListFragment4;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;
import com.rg.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AnchorListActivity extends BaseActivity {

    private ViewPager viewPager;
    private DiscoveryPagerTipsTabSrip pt_indicator;
    private List<Fragment> mList;
    private TextView tvTitle;
    private AnchorPagerAdapter mAdapter;

    /**
     * A no-argument private helper, separate from the framework's findViewById(int) that it calls
     * for each view.
     */
    private void findViewById() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("排行榜");
        // The title comes from com.rg.ui.R, while the indicator and pager come from
        // com.ixvavel.sixninexiu.R; both ids must exist in the inflated layout.
        pt_indicator = (DiscoveryPagerTipsTabSrip) findViewById(com.ixvavel.sixninexiu.R.id.pt_indicator);
        viewPager = (ViewPager) findViewById(com.ixvavel.sixninexiu.R.id.viewPager);
        initData();
    }

    private void initData() {
        // The page order here is the tab order: index 0 is AnchorListFragment and index 3 is
        // AnchorListFragment4.
        mList = new ArrayList<>();
        mList.add(AnchorListFragment.newInstance());
        mList.add(AnchorListFragment2.newInstance());
        mList.add(AnchorListFragment3.newInstance());
        mList.add(AnchorListFragment4.newInstance());
        mAdapter = new AnchorPagerAdapter(getSupportFragmentManager(), mList);
        viewPager.setAdapter(mAdapter);
        // With four pages, a limit of 4 keeps every fragment alive once it has been created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        pt_indicator.setTextColors(com.ixvavel.sixninexiu.R.color.hall_indcator_select,com.ixvavel.sixninexiu.R.color.hall_indcator_unselect);
        pt_indicator.setTextSize(getResources().getDimensionPixelSize(com.ixvavel.sixninexiu.R.dimen.ns_textsize_15));
        pt_indicator.setTextSelectSize(getResources().getDimensionPixelSize(com.ixvavel.sixninexiu.R.dimen.ns_textsize_15));
        pt_indicator.setViewPager(viewPager);
        // Selecting the tab again on each page change keeps the strip's highlight in step with
        // swipes as well as taps.
        pt_indicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pt_indicator.selectTab(position);
            }
        });
    }

    @Override
    protected void setStatusBar() {
        // Replaces BaseActivity's status bar setup with a translucent one; null is passed as the
        // view argument.
        lib.statusbar.util.StatusBarUtil2.setTranslucentForImageView(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate: light mode plus a white status bar color.
        lib.statusbar.util.StatusBarUtil2.setLightMode(this);
        lib.statusbar.util.StatusBarUtil2.setColor(this,ContextCompat.getColor(this,com.ixvavel.sixninexiu.R.color.white));
        findViewById();
    }

    @Override
    protected void setContentView() {
        // Layout from the app's own R, which supplies the pt_indicator and viewPager ids that
        // findViewById() looks up.
        setContentView(com.ixvavel.sixninexiu.R.layout.activity_anchor_list);
    }
}
