/*
 * Hosts the leaderboard by adding one RankFragment to the container of a plain fragment layout.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.RankFragment;

/**
 * 排行榜页面
 */
public class RankActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragmentactivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the fragment it already holds.
        if (savedInstanceState == null) {
            RankFragment raftFragment=new RankFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container,raftFragment).commitAllowingStateLoss();
        }
    }
}
