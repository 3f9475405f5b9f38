package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.bean.ActivityInformation;

/**
 * The video room of an anchor, shown by MBLiveRoomFragment.
 */
public class LiveRoomFragment extends LiveRoomBaseFragment {

    /** False while the room is in the background (the chat marquee then holds its messages). */
    public boolean isActive;
    private int screenType;

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /** 1 while the room shows a PK (the screen splits), else 0. */
    public void setScreenType(int screenType) {
        this.screenType = screenType;
        setPkLayoutEnabled(screenType == 0);
    }

    /** Opens the activity's page (AdvertiseActivity shows its url). */
    public void showActivityPage(ActivityInformation information) {
        if (getActivity() != null && information != null) {
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", information.getPosterurl());
            startActivity(intent);
        }
    }
}
