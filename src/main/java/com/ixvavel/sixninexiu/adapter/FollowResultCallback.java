/*
 * Receives the result of a follow request. On code 200 it marks the rank entry as followed and
 * hides that row's follow button. Any other code leaves both unchanged.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import android.view.View;


class FollowResultCallback implements ApiCallbacks.FollowResultListener {
    final RankFollowClickListener listener;

    FollowResultCallback(RankFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int code) {
        if (code == 200) {
            listener.bean.setIsFollow(1);
            listener.holder.subscribe.setVisibility(listener.bean.getIsFollow() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
