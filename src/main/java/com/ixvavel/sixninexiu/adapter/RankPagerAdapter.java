/*
 * Supplies three tabs of family rankings. Each tab is a FamilyRankFragment created with its tab
 * index, and titles come from the fixed array.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvavel.sixninexiu.fragment.FamilyRankFragment;

public class RankPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
	/**
	 * The array length sets the page count, and each title is the label of the tab at the same
	 * index.
	 */
	private String[] titles = new String[]{"家族消费榜","优秀主播榜","富豪成员榜"};

	public RankPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {

		// Positions 0 and 1 map to the same index; any other position, including 2, gets index 2.
		if (position == 0){
			return FamilyRankFragment.newInstance(0);
		} else if (position == 1){
			return FamilyRankFragment.newInstance(1);
		}else {
			return FamilyRankFragment.newInstance(2);
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
