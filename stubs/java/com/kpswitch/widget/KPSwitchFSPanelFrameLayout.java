// Stands in for the JKeyboardPanelSwitch panel layout (repackaged as com.kpswitch), not served by a registry: the panel that takes the soft keyboard's place.
package com.kpswitch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.FrameLayout;

public class KPSwitchFSPanelFrameLayout extends FrameLayout {
    private boolean keyboardShowing;

    public KPSwitchFSPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Notes whether the keyboard covers the window now, so a later show of the panel keeps its height. */
    public void recordKeyboardStatus(Window window) {
        Rect r = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int covered = window.getDecorView().getRootView().getHeight() - r.bottom;
        keyboardShowing = covered > getResources().getDisplayMetrics().density * 100;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }
}
