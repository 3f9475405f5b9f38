/*
 * Receives the answer from the kick confirmation; cancel does nothing. On confirm, when a current
 * user exists, a member type not above the target's is refused with a toast (5 against 5 is
 * refused). Otherwise the kick is posted, and the management dialog closes either way.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

class KickConfirmCallback implements CommonUtils.ConfirmCallback {

    final KickClickListener listener;

    KickConfirmCallback(KickClickListener kickclicklistener) {
        this.listener = kickclicklistener;
    }

    @Override
    public void cancle() {
    }

    @Override
    public void confirm(String s) {
        if(listener.fragment.currentUser != null){
            if (listener.fragment.memberType <= Integer.parseInt(listener.fragment.selectedMember.getMtype())) {
                CommonUtils.showCustomToast("级别不够");
            } else {
                listener.fragment.submitMemberAction(false, listener.uid);
            }

            listener.dialog.dismiss();
        }

    }
}
