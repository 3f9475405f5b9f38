/*
 * Handles the reply to the ban request that PersonalInfoActionListener sends when the user is not
 * banned. Only code 200 sets the user's ban flag to 1 and changes the mTvForbidden label to the
 * restore action.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

class BanSpeakOnCallback implements ApiCallbacks.FollowResultListener {
    final PersonalInfoActionListener actionListener;

    BanSpeakOnCallback(PersonalInfoActionListener personalInfoActionListener) {
        this.actionListener = personalInfoActionListener;
    }

    @Override // com.ixvavel.sixninexiu.common.util.ApiCallbacks.FollowResultListener
    public void onResult(int i) {
        // A failed request keeps the flag at its old value, so the label still matches what the
        // server last confirmed.
        if (i != 200) {
            return;
        }
        this.actionListener.enterManager.userBase.setIsBanSpeak(1);
        this.actionListener.dialog.mTvForbidden.setText("恢复发言");
    }
}
