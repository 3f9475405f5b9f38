/*
 * Supplies a fragment pager with the caller's fragments and four fixed tab titles. The page count
 * comes from the titles array, so the fragment list must hold at least four entries or getItem
 * throws.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class AnchorPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private String[] titles = { "主播日榜","主播月榜", "用户日榜","用户月榜" };
    private List<Fragment> fragments;

    public AnchorPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
