/*
 * Receives actions from a PersonalInforDialog and routes them to the shared RoomEnterManager, its
 * selected userBase and the room panel. The manager toggle and the speaking ban send a request
 * through ApiRequestHelper with a callback that holds this listener; on code 200 it updates
 * userBase and a dialog label. The chat action posts ChatRefreshTask to the manager's handler to
 * run 600 ms later. The callbacks and the task read this object's fields only when they run, so
 * they see the manager's state as it is then, not as it was at the click.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.dialog.PersonalInforDialog;

/**
 * Dispatches personal info dialog actions by type: 2 report or blacklist, 3 chat, 4 add to the
 * panel, 5 toggle manager, 6 kick out, 7 toggle the speaking ban. Other types do
 * nothing.
 */
class PersonalInfoActionListener implements PersonalInforDialog.OnPersonalCallback {
    final Activity activity;
    final PersonalInforDialog dialog;
    final RoomEnterManager enterManager;
    final RoomPanelCallbacks roomPanel;

    PersonalInfoActionListener(RoomEnterManager roomEnterManager, Activity activity, PersonalInforDialog personalInforDialog, RoomPanelCallbacks roomPanelCallbacks) {
        this.enterManager = roomEnterManager;
        this.activity = activity;
        this.dialog = personalInforDialog;
        this.roomPanel = roomPanelCallbacks;
    }

    @Override // com.ixvavel.sixninexiu.view.dialog.PersonalInforDialog.OnPersonalCallback
    public void onPersonalAction(PersonalInfoBean personalInfoBean, int type) {
        // A null bean stops every type, even those that act only on enterManager.userBase.
        if (personalInfoBean == null) {
            return;
        }
        if (type == 2) {
            this.enterManager.showReportOrBlacklistMenu(this.activity, this.dialog.mIsRoomAnchor, personalInfoBean.getRid(), personalInfoBean.getUid());
        } else if (type == 3) {
            // The audience view is hidden and the chat switch broadcast is sent at once;
            // ChatRefreshTask runs only after the 600 ms delay, long after this method has
            // returned.
            this.enterManager.hideAudienceView();
            BroadcastManager.getInstance().sendBroadcast("action_gift_switch_chat");
            this.enterManager.handler.postDelayed(new ChatRefreshTask(this), 600L);
        } else if (type != 4) {
            if (type == 5) {
                // Without a userBase there is no target, so no request is sent and the dialog
                // stays as it is.
                if (this.enterManager.userBase != null) {
                    ApiRequestHelper.getInstance().setRoomManager(this.enterManager.userBase, this.enterManager.roomId, new ManageToggleCallback(this));
                }
            } else if (type == 6) {
                if (this.enterManager.userBase != null) {
                    this.enterManager.showKickDialog(this.enterManager.activity);
                }
            } else if (type != 7) {
            } else {
                if (this.enterManager.userBase == null) {
                    return;
                }
                // isBanSpeak 1 sends action 2 with the lift callback; any other value sends action
                // 1 with the ban callback. The callback then sets the flag to the opposite state.
                if (this.enterManager.userBase.getIsBanSpeak() == 1) {
                    ApiRequestHelper.getInstance().performUserAction("https://api.liveshow.example/userright/banspeak", 2, this.enterManager.userBase, this.enterManager.roomId, new BanSpeakOffCallback(this));
                } else {
                    ApiRequestHelper.getInstance().performUserAction("https://api.liveshow.example/userright/banspeak", 1, this.enterManager.userBase, this.enterManager.roomId, new BanSpeakOnCallback(this));
                }
            }
        } else {
            this.enterManager.hideAudienceView();
            this.enterManager.getRegistry();
            if (this.roomPanel != null) {
                // Identity 4 adds the artist built from roomInfo. Other identities add
                // enterManager.userBase. In both cases the chat panel is refreshed only when
                // checkCanSendGift allows that uid.
                if (this.enterManager.identityType == 4) {
                    if (this.enterManager.roomInfo != null) {
                        UserBase userBase = new UserBase(Long.valueOf(this.enterManager.roomInfo.getArtistuid()).longValue(), this.enterManager.roomInfo.getNickname());
                        this.roomPanel.addUser(userBase);
                        if (this.enterManager.checkCanSendGift(userBase.getUid())) {
                            this.enterManager.refreshChatPanel();
                        }
                    }
                } else if (this.enterManager.userBase != null) {
                    this.roomPanel.addUser(this.enterManager.userBase);
                    if (this.enterManager.checkCanSendGift(this.enterManager.userBase.getUid())) {
                        this.enterManager.refreshChatPanel();
                    }
                }
            }
        }
    }
}
