/*
 * Handles the kick button by asking for confirmation, naming the fragment's selectedMember in the
 * prompt; KickMemberConfirmListener then reaches the fragment, uid and dialog through this object.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;

class KickMemberClickListener implements View.OnClickListener {
    final FamilyMemberFragment fragment;
    final String uid;
    final AlertDialog dialog;

    KickMemberClickListener(FamilyMemberFragment fragment, String uid, AlertDialog dialog) {
        this.fragment = fragment;
        this.uid = uid;
        this.dialog = dialog;
    }

    /**
     * The prompt names selectedMember, not uid; both come from the member row that was tapped.
     */
    public void onClick(View view) {
        CommonUtils.showRemindDialog(fragment.getActivity(), "确定", "取消", (new StringBuilder("您确定要将")).append(fragment.selectedMember.getNickname()).append("踢出家族吗？").toString(), AppConstants.REMIND_DIALOG_STYLE, false, new KickMemberConfirmListener(this));
    }
}
