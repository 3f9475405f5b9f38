package com.ixvavel.sixninexiu.common.callback;

import android.os.Message;

import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.UserRewardBean;

/**
 * PK session hooks; isPkRunning is the only query, every other method is a notification with no
 * return value.
 */
public interface PkCallback {
    void onPkStart();

    void onPkCountdown(int remainingSeconds);

    void onMessage(Message message);

    void onPkData(PKData pkData);

    void onPkResult(PKResult pkResult);

    void onPkReward(String rewardWords, String giftId, UserRewardBean rewardBean);

    void onPkStateChanged(boolean isPkState);

    boolean isPkRunning();

    void onPkEnd();

    void onPkPrepare();

    void onPkCancel();

    void onPkReset();
}
