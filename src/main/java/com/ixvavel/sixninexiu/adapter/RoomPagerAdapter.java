/*
 * Builds three room tabs for one user ID. Position 0 is a SoundsRoomFragment, and positions 1 and
 * 2 are AnchorFanFragments with a second argument of 1 or 2. Any other position also falls to the
 * last branch.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvavel.sixninexiu.fragment.AnchorFanFragment;
import com.ixvavel.sixninexiu.fragment.SoundsRoomFragment;

public class RoomPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private String[] titles = { "出场主播","今日主播榜单", "主播月榜" };
    private String userId;

    public RoomPagerAdapter(FragmentManager fm,String userId) {
        super(fm);
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each getItem call; the state pager keeps only saved state
        // for pages it removes.
        if(position == 0){
            return SoundsRoomFragment.newInstance(userId);
        }else if(position == 1){
            return AnchorFanFragment.newInstance(userId,1,0);
        }
        return AnchorFanFragment.newInstance(userId,2,0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
