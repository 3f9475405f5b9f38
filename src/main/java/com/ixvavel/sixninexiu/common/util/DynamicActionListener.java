/*
 * Handles clicks in the bottom dialog opened for a Dynamic. Type 1 toggles following the Dynamic's
 * author and type 2 opens ReportActivity; other types do nothing. Follow state is read from the
 * Dynamic, and the follow and unfollow requests write the new state back to it and to the dialog's
 * first button label when they succeed.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;

class DynamicActionListener implements BaseDialog.OnClickCallback {
    final Activity activity;
    final CurrencyBottomDialog dialog;
    final RoomEnterManager enterManager;
    final Dynamic dynamic;
    final int from;

    DynamicActionListener(RoomEnterManager roomEnterManager, Dynamic dynamic, CurrencyBottomDialog currencyBottomDialog, int i, Activity activity) {
        this.enterManager = roomEnterManager;
        this.dynamic = dynamic;
        this.dialog = currencyBottomDialog;
        this.from = i;
        this.activity = activity;
    }

    @Override // com.ixvavel.sixninexiu.view.dialog.BaseDialog.OnClickCallback
    public void onClickType(int i) {
        if (i == 1) {
            // isfollow 1 means already followed, so the click unfollows; any other value follows.
            if (this.dynamic.getIsfollow() == 1) {
                // Both requests get this listener so that their result can update the dialog and
                // the dynamic.
                new UnfollowCallback(this, this.enterManager.activity, false, false, this.dynamic.getInfo().getUid());
            } else {
                new FollowCallback(this, this.enterManager.activity, false, true, this.dynamic.getInfo().getUid());
            }
        } else if (i == 2) {
            // from 4 reports the dynamic itself by rid with reportTag 0. Every other source
            // reports a user with reportTag 1, and takes the uid from enterManager.userBase, not
            // from the dynamic.
            if (this.from == 4) {
                Intent intent = new Intent(this.activity, ReportActivity.class);
                intent.putExtra("reportTag", 0);
                intent.putExtra("reportRid", this.dynamic.getRid() + "");
                this.activity.startActivity(intent);
                return;
            }
            Intent intent = new Intent(this.activity, ReportActivity.class);
            intent.putExtra("reportTag", 1);
            intent.putExtra("reportUid", this.enterManager.userBase.getUid() + "");
            this.activity.startActivity(intent);
        }
    }
}
