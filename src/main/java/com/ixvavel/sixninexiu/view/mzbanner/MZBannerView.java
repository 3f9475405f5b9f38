/*
 * Stacks a ViewPager and a dot row, at its bottom centre, inside a frame. setPages builds one dot
 * per item, with the first selected, and sets a fresh adapter; each page gets a new holder from
 * the creator. The page-change listener added in the constructor marks the dot that matches the
 * selected page. A null list is treated as empty, giving no dots and no pages.
 */
package com.ixvavel.sixninexiu.view.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerHolderCreator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A banner: one page per data item, each made by a holder from the creator, with a dot indicator. */
public class MZBannerView extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout indicator;

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    indicator.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T> void setPages(final List<T> pages, final BannerHolderCreator creator) {
        // The adapter reads this same list, not a copy, so getCount follows later changes to the
        // caller's list.
        final List<T> data = pages == null ? new ArrayList<T>() : pages;
        indicator.removeAllViews();
        // Dots are 6 dp square; on a density 3 screen that is 18 pixels, and the cast drops any
        // fraction.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(android.R.drawable.radiobutton_off_background);
            // Pre-selects dot 0 to match the page a new adapter shows first.
            dot.setSelected(i == 0);
            indicator.addView(dot, new LinearLayout.LayoutParams(size, size));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                // Each time ViewPager needs a page, a new holder and a new view are created and
                // bound; nothing is reused.
                BannerViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.updateView(container.getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view itself is the page key, matching the identity check in
                // isViewFromObject.
                container.removeView((View) object);
            }
        });
    }
}
