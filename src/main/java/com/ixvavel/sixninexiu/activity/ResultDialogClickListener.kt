/*
 * A single shared instance whose only action is to dismiss the dialog whose button was pressed.
 */
package com.ixvavel.sixninexiu.activity

import android.content.DialogInterface

/** 银联支付结果提示框的“确定”：关闭提示框。 */
object ResultDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
