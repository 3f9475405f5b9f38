/*
 * Sends the grade change once the leader transfer confirmation is accepted, using the uid kept by
 * SetManagerClickListener; cancel does nothing.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

class SetManagerConfirmCallback implements CommonUtils.ConfirmCallback {

    final SetManagerClickListener listener;

    SetManagerConfirmCallback(SetManagerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancle() {
    }

    @Override
    public void confirm(String s) {
        listener.fragment.submitMemberAction(true, listener.uid);
    }
}
