package com.ixvavel.sixninexiu.view.mypagerview;

import android.view.View;

/** Told which item of a LoopRotarySwitchView came to the front. */
public interface LoopSwitchItemSelectedListener {
    void onItemSelected(int position, View view);
}
