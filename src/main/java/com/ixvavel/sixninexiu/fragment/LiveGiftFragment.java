/*
 * Shows an empty, clickable page. The first tap builds a LiveGiftPanel from the room callbacks and
 * their root view, and every tap shows that same panel. Without room callbacks a tap does nothing,
 * so setRoomCallbacks must come before the page is used.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.common.util.LiveGiftPanel;
import com.ixvavel.sixninexiu.common.util.RoomPanelCallbacks;

/**
 * The gift page of a game room's pager: a tap on it opens the room's gift panel (LiveGiftPanel).
 */
public class LiveGiftFragment extends Fragment implements View.OnClickListener {

    private RoomPanelCallbacks roomCallbacks;
    private boolean gameMode;
    private LiveGiftPanel giftPanel;

    public void setRoomCallbacks(RoomPanelCallbacks roomCallbacks) {
        this.roomCallbacks = roomCallbacks;
    }

    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page has no content of its own; it only catches taps.
        FrameLayout page = new FrameLayout(inflater.getContext());
        page.setOnClickListener(this);
        return page;
    }

    @Override
    public void onClick(View v) {
        if (roomCallbacks == null) {
            return;
        }
        // Built once and reused, so the panel keeps its state between taps.
        if (giftPanel == null) {
            giftPanel = new LiveGiftPanel(roomCallbacks, roomCallbacks.getRootView());
        }
        giftPanel.show();
    }
}
