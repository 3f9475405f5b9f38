/*
 * Supplies three titled tab pages to a ViewPager from a caller-given fragment list, pairing each
 * position with a fixed title.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	
	private List<Fragment> fragments;

	private String[] tabTitles = new String[]{"资料","动态","视频"};
	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public int getCount() {
		// The page count comes from the titles, so the fragment list must hold at least three
		// entries or getItem throws.
		return tabTitles.length;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
}
