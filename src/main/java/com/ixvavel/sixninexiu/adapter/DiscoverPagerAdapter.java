/*
 * Backs a four-page tab pager whose page count and titles come from the titles array. getItem
 * creates a new fragment for each request, and any position above 2 falls through to the ranking
 * fragment.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvavel.sixninexiu.fragment.DiscoveryDynamicFragment;
import com.ixvavel.sixninexiu.fragment.DiscoveryFragment;
import com.ixvavel.sixninexiu.fragment.DiscoveryRankingFragment;
import com.ixvavel.sixninexiu.fragment.ShortVideoFragment;

public class DiscoverPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

	/**
	 * Titles are matched to fragments by index in getItem, so the two must stay in the same order.
	 */
	private String[] titles = new String[] { "发现", "动态","短视频","排行榜" };

	public DiscoverPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return DiscoveryFragment.newInstance();
		}else if (position == 1) {
			return DiscoveryDynamicFragment.newInstance();
		}else if(position == 2){
			// The short-video tab is the only one created through markCreated instead of
			// newInstance.
			return ShortVideoFragment.markCreated();
		}else {
			return DiscoveryRankingFragment.newInstance();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
