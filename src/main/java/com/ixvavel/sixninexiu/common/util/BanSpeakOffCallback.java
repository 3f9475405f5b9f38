/*
 * Handles the reply to the lift-ban request that PersonalInfoActionListener sends when the user is
 * banned. Only code 200 sets the user's ban flag to 0 and puts the ban action back on the
 * mTvForbidden label.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

class BanSpeakOffCallback implements ApiCallbacks.FollowResultListener {
    final PersonalInfoActionListener actionListener;

    BanSpeakOffCallback(PersonalInfoActionListener personalInfoActionListener) {
        this.actionListener = personalInfoActionListener;
    }

    @Override // com.ixvavel.sixninexiu.common.util.ApiCallbacks.FollowResultListener
    public void onResult(int i) {
        // Any other code leaves both the flag and the label unchanged, so the next click sends the
        // same request again.
        if (i != 200) {
            return;
        }
        this.actionListener.enterManager.userBase.setIsBanSpeak(0);
        this.actionListener.dialog.mTvForbidden.setText("禁言");
    }
}
