/*
 * Feeds a view pager the fragment list given to setData; with no list it reports zero pages.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentListAdapter extends androidx.fragment.app.FragmentPagerAdapter{
	private List<Fragment> fragments;
	
	public FragmentListAdapter(androidx.fragment.app.FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return fragments==null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments==null ? null : fragments.get(pos);
	}
	
	/**
	 * The list is kept as given, not copied; notify the adapter after changing it.
	 */
	public void setData(List<Fragment> fragments){
		this.fragments = fragments;
	}
	

}
