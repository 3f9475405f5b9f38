/*
 * Pager adapter over a fixed list of prebuilt views, one per page, titled from a parallel list;
 * each page object is the view itself, so pages are added, removed and matched by identity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AnchorPagerAdapter2 extends PagerAdapter {
	
	private List<String> titles;
	private List<View>views;

	public AnchorPagerAdapter2(List<String> titles, List<View> views) {
		this.titles = titles;
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles needs at least as many entries as views, or the later pages fail here.
		return titles.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
}
