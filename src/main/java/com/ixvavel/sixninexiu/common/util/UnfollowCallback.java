/*
 * Unfollow request for a Dynamic's author. On success it records the Dynamic as not followed (0)
 * and switches the dialog's first button to the follow label; on failure nothing changes, so the
 * next click tries to unfollow again.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;

class UnfollowCallback extends FollowRequest {
    final DynamicActionListener listener;

    UnfollowCallback(DynamicActionListener dynamicActionListener, Context context, boolean subscribeFollow, boolean isFollow, String anchorId) {
        super(context, subscribeFollow, isFollow, anchorId);
        this.listener = dynamicActionListener;
    }

    @Override // com.ixvavel.sixninexiu.common.util.FollowRequest
    protected void onFollowResult(Boolean bool) {
        if (bool.booleanValue()) {
            this.listener.dialog.setFirstText("关注");
            this.listener.dynamic.setIsfollow(0L);
        }
    }
}
