/*
 * Handles the kick button in the member management dialog by opening a confirmation that names the
 * selected member. On confirm, KickConfirmCallback checks rank and asks the fragment to post the
 * kick. It keeps the fragment, the member's uid and the management dialog for that callback.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;

class KickClickListener implements View.OnClickListener {

    final String uid;

    final AlertDialog dialog;

    final FamilyManagerMemberSearchFragment fragment;

    KickClickListener(FamilyManagerMemberSearchFragment familymembersearchfragment, String uid, AlertDialog alertdialog) {
        this.fragment = familymembersearchfragment;
        this.uid = uid;
        dialog = alertdialog;
    }

    @Override
    public void onClick(View view) {

        // The nickname is read from the fragment's selectedMember when the button is tapped, while
        // the kick itself uses the uid stored here.
        CommonUtils.showRemindDialog(this.fragment.getActivity(), "确定", "取消", "您确定要将" + this.fragment.selectedMember.getNickname() + "踢出家族吗？", AppConstants.REMIND_KICK_MEMBER, false, new KickConfirmCallback(this));
    }
}
