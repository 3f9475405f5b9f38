/*
 * Runs 600 ms after the personal info dialog's chat action, on the RoomEnterManager handler, and
 * puts a chat partner into the room panel. For identity types 4 and 6 the partner is built from
 * roomInfo: the mic holder in room type 8, otherwise the artist. Other identities use
 * enterManager.userBase. With enterManager.roomType 0 the partner is added to the panel and to
 * public chat and loading is hidden; otherwise the partner is removed and a message with their
 * nickname is shown. All state is read through the shared PersonalInfoActionListener when the task
 * runs, not when it was posted.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;

class ChatRefreshTask implements Runnable {
    final PersonalInfoActionListener actionListener;

    ChatRefreshTask(PersonalInfoActionListener personalInfoActionListener) {
        this.actionListener = personalInfoActionListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // This return comes before the broadcast at the end, so without a panel nothing at all
        // happens.
        if (this.actionListener.roomPanel == null) {
            return;
        }
        // Identities 4 and 6 build the partner from roomInfo. When roomInfo is null they fall back
        // to userBase and always take the add path, whatever roomType is.
        if (this.actionListener.enterManager.identityType == 4 || this.actionListener.enterManager.identityType == 6) {
            if (this.actionListener.enterManager.roomInfo != null) {
                // roomType 0 adds and shows the partner; any other value removes the partner and
                // only shows a message.
                if (this.actionListener.enterManager.roomType == 0) {
                    UserBase userBase;
                    // In room type 8 this branch takes both the uid and the nickname from the
                    // mic info, as the non-zero roomType branch does.
                    if (this.actionListener.enterManager.roomInfo.getRoomType() == 8) {
                        userBase = new UserBase(Long.valueOf(this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicUid()).longValue(), this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicNickname());
                        userBase.setNickname(this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicNickname());
                    } else {
                        userBase = new UserBase(Long.valueOf(this.actionListener.enterManager.roomInfo.getArtistuid()).longValue(), this.actionListener.enterManager.roomInfo.getNickname());
                    }
                    // Only the add path copies the head image, wealth level, unread count and OS
                    // into the new user.
                    userBase.setHeadimage120(this.actionListener.enterManager.roomInfo.getHeadimage());
                    // The wealth value is converted to a level before it is stored. Without
                    // anchorInfo the user carries no dan or grade.
                    userBase.setWealthlevel(CommonUtils.getWealthLevel(Long.valueOf(this.actionListener.enterManager.roomInfo.getWealth())));
                    // Unread is reset to 0 before the user reaches the panel.
                    userBase.setUnRead(0);
                    userBase.setOs(0);
                    if (this.actionListener.enterManager.anchorInfo != null) {
                        userBase.setDan(this.actionListener.enterManager.anchorInfo.getDan());
                        userBase.setGrade(this.actionListener.enterManager.anchorInfo.getGrade());
                    }
                    // updateUser runs first, so the panel already holds this user when the public
                    // chat list and the loading state change.
                    this.actionListener.roomPanel.updateUser(userBase);
                    this.actionListener.roomPanel.getPanelController().addPublicChatUser(userBase);
                    this.actionListener.roomPanel.hideLoading();
                    if (this.actionListener.enterManager.roomInfo.getRoomType() == 8) {
                        this.actionListener.roomPanel.showMessage(this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicNickname());
                    } else {
                        this.actionListener.roomPanel.showMessage(this.actionListener.enterManager.roomInfo.getNickname());
                    }
                } else {
                    // Here the user is built only to tell removeUser whom to drop. Room type 8
                    // again selects the mic holder instead of the artist.
                    UserBase anchorUser;
                    if (this.actionListener.enterManager.roomInfo.getRoomType() == 8) {
                        anchorUser = new UserBase(Long.valueOf(this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicUid()).longValue(), this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicNickname());
                    } else {
                        anchorUser = new UserBase(Long.valueOf(this.actionListener.enterManager.roomInfo.getArtistuid()).longValue(), this.actionListener.enterManager.roomInfo.getNickname());
                    }
                    anchorUser.setOs(0);
                    // Without anchorInfo the user passed to removeUser carries only uid, nickname
                    // and OS 0.
                    if (this.actionListener.enterManager.anchorInfo != null) {
                        anchorUser.setDan(this.actionListener.enterManager.anchorInfo.getDan());
                        anchorUser.setGrade(this.actionListener.enterManager.anchorInfo.getGrade());
                        anchorUser.setIdentity("2");
                        anchorUser.setManagerLevel(2);
                        anchorUser.setStar(0);
                        anchorUser.setWealth(anchorUser.getWealth());
                        anchorUser.setTaskBadge(this.actionListener.enterManager.anchorInfo.getTaskBadge());
                        anchorUser.setAccountid(this.actionListener.enterManager.anchorInfo.getAccountid());
                        anchorUser.setSrcLoveLevel(0);
                        anchorUser.setSrcLoveTitle("");
                        // Credit is turned into a string by concatenation with an empty string.
                        anchorUser.setCredit(this.actionListener.enterManager.anchorInfo.getCredit() + "");
                    }
                    this.actionListener.roomPanel.removeUser(anchorUser);
                    if (this.actionListener.enterManager.roomInfo.getRoomType() == 8) {
                        this.actionListener.roomPanel.showMessage(this.actionListener.enterManager.roomInfo.getVoiceMicInfo().getMicNickname());
                    } else {
                        this.actionListener.roomPanel.showMessage(this.actionListener.enterManager.roomInfo.getNickname());
                    }
                }
            } else if (this.actionListener.enterManager.userBase != null) {
                this.actionListener.enterManager.userBase.setUnRead(0);
                this.actionListener.roomPanel.updateUser(this.actionListener.enterManager.userBase);
                this.actionListener.roomPanel.getPanelController().addPublicChatUser(this.actionListener.enterManager.userBase);
                this.actionListener.roomPanel.hideLoading();
            }
        } else if (this.actionListener.enterManager.userBase != null) {
            // Same add-or-remove split as above, but the user is enterManager.userBase as it
            // stands, without building a new one.
            if (this.actionListener.enterManager.roomType == 0) {
                this.actionListener.enterManager.userBase.setUnRead(0);
                this.actionListener.roomPanel.updateUser(this.actionListener.enterManager.userBase);
                this.actionListener.roomPanel.getPanelController().addPublicChatUser(this.actionListener.enterManager.userBase);
                this.actionListener.roomPanel.hideLoading();
            } else {
                this.actionListener.roomPanel.removeUser(this.actionListener.enterManager.userBase);
                this.actionListener.roomPanel.showMessage(this.actionListener.enterManager.userBase.getNickname());
            }
        }
        // Sent on every path that passed the roomPanel check, including those that changed
        // nothing.
        BroadcastManager.getInstance().sendBroadcast("action_hide_footer_and_show_clickbg", BroadcastDispatcher.DEFAULT_TYPE, null);
    }
}
