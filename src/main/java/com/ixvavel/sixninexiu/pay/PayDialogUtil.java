/*
 * Shows the payment result alert. It can only be closed with its confirm button.
 */
package com.ixvavel.sixninexiu.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** 支付结果提示框：标题、内容、图标和一个确定按钮。 */
public class PayDialogUtil {

    public static void showAlertDialog(Activity activity, String title, String message, int icon,
                                       DialogInterface.OnClickListener listener) {
        // A missing or finishing activity gets no dialog, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .setCancelable(false)
                .show();
    }
}
