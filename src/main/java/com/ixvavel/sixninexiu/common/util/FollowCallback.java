package com.ixvavel.sixninexiu.common.util;

import android.content.Context;

/**
 * On a successful result, sets the dialog's first button to offer unfollowing and marks the
 * dynamic as followed (1). DynamicActionListener reads that flag to choose the next request.
 */
class FollowCallback extends FollowRequest {
    final DynamicActionListener listener;

    FollowCallback(DynamicActionListener dynamicActionListener, Context context, boolean z, boolean z2, String str) {
        super(context, z, z2, str);
        this.listener = dynamicActionListener;
    }

    @Override // com.ixvavel.sixninexiu.common.util.FollowRequest
    protected void onFollowResult(Boolean bool) {
        if (bool.booleanValue()) {
            this.listener.dialog.setFirstText("取消关注");
            this.listener.dynamic.setIsfollow(1L);
        }
    }
}
