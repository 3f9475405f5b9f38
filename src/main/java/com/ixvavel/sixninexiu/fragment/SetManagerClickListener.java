/*
 * Handles the confirm button of the member management dialog, applying the grade at the fragment's
 * selectedGradeIndex to the member with this uid. Members of equal or higher type are refused. A
 * type 6 user giving grade 6 to a type 5 member gets a confirmation first through
 * SetManagerConfirmCallback. Any other change is posted at once, and when a current user exists
 * the management dialog always closes.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;

class SetManagerClickListener implements View.OnClickListener {

    final String uid;

    final AlertDialog dialog;

    final FamilyManagerMemberSearchFragment fragment;

    SetManagerClickListener(FamilyManagerMemberSearchFragment fragment, String uid, AlertDialog dialog) {
        this.fragment = fragment;
        this.uid = uid;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if(this.fragment.currentUser!=null){
            if (this.fragment.memberType <= Integer.parseInt(this.fragment.selectedMember.getMtype())) {
                CommonUtils.showCustomToast("不能设置自己或高于自己的成员");
            } else if (this.fragment.memberType == 6 && Integer.parseInt(this.fragment.selectedMember.getMtype()) == 5 && this.fragment.gradeValues.get(this.fragment.selectedGradeIndex).intValue() == 6) {
                CommonUtils.showRemindDialog(this.fragment.getActivity(), "确定", "取消", "当前操作将转让族长身份,此操作不可逆转,是否确认操作？", AppConstants.REMIND_TRANSFER_LEADER, false, new SetManagerConfirmCallback(this));
            } else {
                this.fragment.submitMemberAction(true, uid);
            }
            dialog.dismiss();
        }

    }
}
