package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The photo folder list popup; on dismiss it sets the activity's window back to full opacity.
 */
public class DirPopupWindow extends PopupWindow {

    public DirPopupWindow(View contentView, int width, int height, boolean focusable, final Activity activity) {
        super(contentView, width, height, focusable);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }
}
