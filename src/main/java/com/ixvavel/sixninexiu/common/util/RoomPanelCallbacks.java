/*
 * Defines the callbacks that a live-room host gives its chat and gift panels. Through them the
 * panels read room and user state (room info, logged-in, current and master users, the user list),
 * get shared controllers, views and the pager, and drive the host UI (loading, chat modes, menus,
 * dismissal). Most members are abstract. The default methods are empty hooks, except
 * openGamePrivateChat, which is built from two of the abstract calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.LiveChatFragment;

import java.util.ArrayList;

public interface RoomPanelCallbacks {
    RoomInfo getRoomInfo();

    GiftPanelManager getPagerAdapter();

    View getRootView();

    UserBase getLoggedInUser();

    void refreshPanel();

    ArrayList<UserBase> getUserList();

    void showLoading();

    void hideLoading();

    UserBase getCurrentUser();

    void refreshUserList();

    void resetInput();

    void closePanel();

    void addUser(UserBase userBase);

    void setVisible(boolean visible);

    void showMessage(String message);

    void removeUser(UserBase userBase);

    void setCurrentIndex(int index);

    void updateUser(UserBase userBase);

    void setEnabled(boolean enabled);

    void setMode(int mode);

    void followUser(UserBase userBase);

    void blockUser(UserBase userBase);

    void dismiss();

    void showRoomMenu();

    void onRefresh2();

    ChatManager getPanelController();

    ChatSocketManager getSeatController();

    void onExit();

    ViewPager getViewPager();

    void showPublicChat();

    boolean isMicOn();

    String getRoomId();

    void showPrivateChat();

    boolean isFullscreen();

    boolean isLandscape();

    LiveChatFragment getFragment();

    int getPosition();

    Activity getContext();

    UserBase getMasterUser();

    ViewStub getViewStub();

    boolean isLoading();
    void setCurrentChatUser(UserBase userBase);
    void setGameChatUser(UserBase userBase);
    /**
     * The empty default lets implementers skip this hook; calling it on such a host does nothing.
     */
    default void setChatNickname(String nickname) {
    }

    /**
     * Sets the chat target before showing private chat, so the target is already stored when the
     * panel switch happens. Hosts get this from their setCurrentChatUser and showPrivateChat
     * without overriding it.
     */
    default void openGamePrivateChat(UserBase userBase) {
        setCurrentChatUser(userBase);
        showPrivateChat();
    }

    /**
     * The empty defaults for the gift, share, bets and interception hooks make each of them
     * optional for implementers.
     */
    default void showGiftPanel() {
    }

    default void showSharePanel() {
    }

    /** The game room's bets (the chat bar's game button). */
    default void showBetsPanel() {
    }

    default void onInterceptionTouched() {
    }
}
