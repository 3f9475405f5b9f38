/*
 * Builds a non-cancelable alert once in the constructor; show displays it, and its only button
 * calls the subclass's doConfirm.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** 折扣卡充值成功提示；点“确定”走 doConfirm。 */
public abstract class DiscountSuccessDialog {
    private final AlertDialog dialog;

    public DiscountSuccessDialog(Context context) {
        // Not cancelable, so back and outside taps leave it open until the button is pressed.
        dialog = new AlertDialog.Builder(context)
                .setTitle("充值成功")
                .setMessage("折扣卡充值成功，九币已到账")
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> doConfirm())
                .create();
    }

    public abstract void doConfirm();

    public void show() {
        dialog.show();
    }
}
