/*
 * Pages a fixed list of prebuilt views in a ViewPager, using each view itself as the page key.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	private List<View> pages;

	public ViewListPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Positions past the end of the list are skipped, so a shrunken list does not throw here.
		if (position < pages.size()) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A view can have only one parent, so it is detached from any earlier container before it
		// is added.
		if (pages.get(position).getParent() != null) {
			((ViewGroup) pages.get(position).getParent()).removeView(pages
					.get(position));
		}
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
