/*
 * Groups the operations a PK session drives on its host: countdowns, posting Message objects,
 * delivering PKData and PKResult, reward updates with uid and total price, visibility and reset
 * actions, and an isPkRunning query.
 */
package com.ixvavel.sixninexiu.common.callback;

import android.os.Message;

import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.UserRewardBean;

public interface PkCallback {
    void refreshAnchorDomain();

    void startCountdown(int time);

    void sendMessage(Message message);

    void onPkData(PKData pkData);

    void onPkResult(PKResult pkResult);

    void onRewardUpdated(String uid, String totalPrice, UserRewardBean userReward);

    void setAttentionHidden(boolean hidden);

    boolean isPkRunning();

    void onPkEnd();

    void resetVideoUrl();

    void hideAll();

    void resetAnchors();
}
