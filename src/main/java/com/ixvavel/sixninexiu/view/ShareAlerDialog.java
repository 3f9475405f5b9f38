package com.ixvavel.sixninexiu.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The share sheet's dialog in the given theme. Callers show it first and then set its window's
 * size, gravity and content, as a window takes its layout only once shown.
 */
public class ShareAlerDialog extends AlertDialog {

    public ShareAlerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
