/*
 * Handles the manage dialog's confirm button: it checks rank, asks a second time before a
 * leadership handover, and otherwise calls changeMember straight away.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;

class SetMemberRoleClickListener implements View.OnClickListener {
    final FamilyMemberFragment fragment;
    final String uid;
    final AlertDialog dialog;

    SetMemberRoleClickListener(FamilyMemberFragment fragment, String uid, AlertDialog dialog) {
        this.fragment = fragment;
        this.uid = uid;
        this.dialog = dialog;
    }

    public void onClick(View view) {

        if (fragment.currentUser != null) {
            // Equal or higher ranks are refused, e.g. a rank 5 viewer cannot change another rank 5
            // member.
            if (fragment.memberType <= Integer.parseInt(fragment.selectedMember.getMtype())) {
                CommonUtils.showCustomToast("不能设置自己或高于自己的成员");
            } else {
                // A rank 6 viewer moving a rank 5 member to grade 6 is a handover, so it goes
                // through SetMemberRoleConfirmListener first.
                if (fragment.memberType == 6 //当前自身为族长
                        && Integer.parseInt(fragment.selectedMember.getMtype()) == 5 //选择为长老
                        && fragment.gradeValues.get(fragment.selectedGradeIndex) == 6) { //设置为族长
                    CommonUtils.showRemindDialog(fragment.getActivity(), "确定", "取消", "当前操作将转让族长身份,此操作不可逆转,是否确认操作？", AppConstants.REMIND_DIALOG_STYLE, false, new SetMemberRoleConfirmListener(this));
                } else {
                    fragment.changeMember(true, uid);
                }
            }
            // The manage dialog closes whenever a user is set, even before the handover prompt is
            // answered; the chosen grade stays in selectedGradeIndex.
            dialog.dismiss();
        }
    }
}
