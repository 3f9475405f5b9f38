/*
 * Serves a fixed list of fragments to a ViewPager in list order and labels pages from a fixed
 * array of three titles.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 个人主页的三个标签页: 资料 / 动态 / 视频 (顺序与 PersonalInfoFragment.createFragments 一致)。
 */
public class PersonalPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"资料", "动态", "视频"};
    private final List<Fragment> fragments;

    public PersonalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page past the three titles gets an empty title; for example, a fourth fragment at
        // position 3 shows "".
        return position < TITLES.length ? TITLES[position] : "";
    }
}
