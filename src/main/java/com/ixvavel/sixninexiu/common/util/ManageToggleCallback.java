/*
 * Applies the result of a setRoomManager request. On code 200 it switches the selected user's
 * manager level between 0 and 1 and sets mTvManage to the label for the next action, which keeps
 * the dialog in step with the level.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

class ManageToggleCallback implements ApiCallbacks.FollowResultListener {
    final PersonalInfoActionListener actionListener;

    ManageToggleCallback(PersonalInfoActionListener personalInfoActionListener) {
        this.actionListener = personalInfoActionListener;
    }

    @Override // com.ixvavel.sixninexiu.common.util.ApiCallbacks.FollowResultListener
    public void onResult(int code) {
        if (code != 200) {
            return;
        }
        // The direction comes from the level before the switch: 0 becomes 1, and any non-zero
        // level, for example 2, becomes 0.
        int action = this.actionListener.enterManager.userBase.getManagerLevel() == 0 ? 1 : 2;
        if (action == 1) {
            this.actionListener.enterManager.userBase.setManagerLevel(1);
            this.actionListener.dialog.mTvManage.setText("取消管理");
            return;
        }
        this.actionListener.enterManager.userBase.setManagerLevel(0);
        this.actionListener.dialog.mTvManage.setText("设为管理");
    }
}
