/*
 * Dialog callback that unfollows the listener's anchor through the adapter when the dialog reports
 * click type 2; any other type does nothing.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.view.dialog.BaseDialog;

class FollowDialogCallback implements BaseDialog.OnClickCallback {
    final AttentionFollowClickListener listener;

    FollowDialogCallback(AttentionFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickType(int type) {
        if (type == 2)
            listener.adapter.setFollow(false, listener.anchor);
    }
}
