/*
 * Follow request for a Dynamic's author. On success it records the Dynamic as followed (1) and
 * switches the dialog's first button to the unfollow label; on failure nothing changes, so the
 * next click tries to follow again.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;

class FollowCallback extends FollowRequest {
    final DynamicActionListener listener;

    FollowCallback(DynamicActionListener dynamicActionListener, Context context, boolean subscribeFollow, boolean isFollow, String anchorId) {
        super(context, subscribeFollow, isFollow, anchorId);
        this.listener = dynamicActionListener;
    }

    @Override // com.ixvavel.sixninexiu.common.util.FollowRequest
    protected void onFollowResult(Boolean success) {
        if (success.booleanValue()) {
            this.listener.dialog.setFirstText("取消关注");
            this.listener.dynamic.setIsfollow(1L);
        }
    }
}
