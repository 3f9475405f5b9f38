/*
 * Sends the handover once its warning is confirmed, using the grade still held in the fragment's
 * selectedGradeIndex; declining does nothing.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

class SetMemberRoleConfirmListener implements CommonUtils.ConfirmCallback {
    final SetMemberRoleClickListener clickListener;

    SetMemberRoleConfirmListener(SetMemberRoleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void cancle() {
    }

    public void confirm(String s) {
        clickListener.fragment.changeMember(true, clickListener.uid);
    }
}
