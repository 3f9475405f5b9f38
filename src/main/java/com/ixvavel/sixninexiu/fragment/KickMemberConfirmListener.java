/*
 * Carries out a removal once the kick prompt is confirmed, refusing when the viewer's rank is not
 * above the member's.
 */
package com.ixvavel.sixninexiu.fragment;

import android.util.Log;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

class KickMemberConfirmListener implements CommonUtils.ConfirmCallback {
    final KickMemberClickListener clickListener;

    KickMemberConfirmListener(KickMemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void cancle() {

    }

    public void confirm(String s) {
        Log.i("onClick", "confirm1");
        // With a null currentUser nothing happens, and the manage dialog stays open.
        if (clickListener.fragment.currentUser != null) {

            // Equal ranks are refused too, e.g. rank 5 cannot remove another 5, while rank 6 can.
            if (clickListener.fragment.memberType <= Integer.parseInt(clickListener.fragment.selectedMember.getMtype())) {
                CommonUtils.showCustomToast("不能设踢除自己或高于自己的成员");
            } else {
                clickListener.fragment.changeMember(false, clickListener.uid);
            }
            clickListener.dialog.dismiss();
        }

    }
}
