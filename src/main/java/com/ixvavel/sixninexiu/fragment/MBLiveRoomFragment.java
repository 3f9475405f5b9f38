package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.ChatEventListener;
import com.ixvavel.sixninexiu.view.floatingwindow.FloatingWindowManager;
import com.ixvavel.sixninexiu.view.floatingwindow.PermissionChecker;

/**
 * The room page opened from a tap on an anchor: it shows the room itself (LiveRoomFragment), or
 * EmptyStateFragment while the anchor is not live. Where the caller does not say she is live (a
 * push, a user card or a rank row hands her rid alone), the room judges from its own room info.
 */
public class MBLiveRoomFragment extends Fragment {

    /** True while a room page is on screen (read by the phone-state receiver). */
    public static boolean isOpen;
    /** Set when the screen turns, so that the loading view keeps its state. */
    public static boolean orientationChanged;
    private static boolean audioOnly;

    private FrameLayout container;
    private Fragment roomFragment;
    private EmptyStateFragment emptyFragment;
    /** The caller said the anchor is live (or her empty page showed once, whose tap shows the room): the room stays whatever its info says. */
    private boolean saidLive;
    /** Set while the room goes on in the floating window (asking for the overlay permission first). */
    private FloatingWindowManager floatingWindow;

    public static boolean isAudioOnly() {
        return audioOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isOpen = true;
        // a room opened (from the floating window or elsewhere) closes the floating window
        if (FloatingWindowManager.anchorInfo != null) {
            FloatingWindowManager.releaseFloatingWindow(getContext());
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AnchorInfo anchor = (AnchorInfo) args.getSerializable("mb_anchor");
        saidLive = anchor == null ? !"0".equals(args.getString("isPlay")) : anchor.getIsplay() != 0 || anchor.getStatus() == 1;
        roomFragment = new LiveRoomFragment();
        roomFragment.setArguments(args);
        audioOnly = false;
        switchToChatPage(false);
    }

    /**
     * Asked by the room once its room info came: it stays when the caller said the anchor is live or
     * the info does (status 1); else the empty page replaces it (false).
     */
    public boolean keepsRoom(RoomInfo info) {
        if (saidLive || info.getStatus() == 1) {
            return true;
        }
        saidLive = true;
        switchToChatPage(true);
        return false;
    }

    /** Shows the room (false) or the empty page of an anchor who is not live (true). */
    public void switchToChatPage(boolean showEmpty) {
        if (!isAdded()) {
            return;
        }
        Fragment page;
        if (showEmpty) {
            if (emptyFragment == null) {
                emptyFragment = new EmptyStateFragment();
                emptyFragment.setListener(this);
            }
            page = emptyFragment;
        } else {
            page = roomFragment;
        }
        getChildFragmentManager().beginTransaction().replace(container.getId(), page).commitAllowingStateLoss();
    }

    public void closePk(View view) {
        if (roomFragment instanceof ChatEventListener) {
            ((ChatEventListener) roomFragment).onCloseClicked(view);
        }
    }

    /**
     * Leaves the room: with the floating window switched on (AppConfig.isShowWindow) and the overlay
     * allowed, the live room goes on in it (FloatingWindowManager starts it and finishes the
     * screen), else the screen closes.
     */
    public void exitRoomOrConfirm() {
        isOpen = false;
        if (getActivity() == null) {
            return;
        }
        RoomInfo room = roomFragment instanceof LiveRoomFragment ? ((LiveRoomFragment) roomFragment).getRoomInfo() : null;
        if (room != null && AppConfig.getInstance().isShowWindow() && PermissionChecker.hasPermission(getActivity())) {
            AnchorInfo anchor = new AnchorInfo();
            anchor.setRid(String.valueOf(room.getRid()));
            anchor.setNickname(room.getNickname());
            anchor.setRoomType(room.getRoomType());
            anchor.setStatus(1);
            anchor.setIsplay(1);
            FloatingWindowManager.anchorInfo = anchor;
            FloatingWindowManager.sourceType = room.getRoomType();
            FloatingWindowManager.avatarUrl = room.getHeadimage();
            FloatingWindowManager.roomName = room.getNickname();
            if (floatingWindow == null) {
                floatingWindow = new FloatingWindowManager(getActivity());
            }
            floatingWindow.checkPermissionAndStart();
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isOpen = false;
        if (floatingWindow != null) {
            floatingWindow.unregisterPermissionReceiver();
        }
    }
}
