/*
 * Handles the result of a follow request started from a FanRankAdapter row. On code 200 it marks
 * the captured anchor as followed and hides that row's follow button. Any other code changes
 * nothing.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

class FollowCallback implements ApiCallbacks.FollowResultListener {
    final FollowClickListener followClickListener;

    FollowCallback(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    @Override
    public void onResult(int code) {
        if (code == 200) {

            followClickListener.anchor.setIsfollow(true);
            // INVISIBLE, as in FanRankAdapter.getView, so the row keeps its layout once the button
            // disappears.
            followClickListener.viewHolder.attentionView.setVisibility(followClickListener.anchor.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
