// Stands in for the keyboard-panel library's KeyboardUtil (JKeyboardPanelSwitch), not served by a registry: tells when the soft keyboard shows or hides.
package keyboard.panel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardWatcher {

    public interface KeyboardStateCallback {
        void onKeyboardShowing(boolean showing);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, ViewGroup panel, KeyboardStateCallback callback) {
        // The panel argument is ignored, so the panel's height never follows the measured keyboard
        // height, unlike the library's KeyboardUtil.attach, which resizes its panel target to the
        // keyboard height.
        return watch(activity, null, callback);
    }

    /** Watches the window's visible frame: a bottom cut of more than 100dp is the keyboard. */
    public static ViewTreeObserver.OnGlobalLayoutListener watch(Activity activity, final KeyboardHeightCallback heightCallback,
                                                                final KeyboardStateCallback callback) {
        final View content = activity.findViewById(android.R.id.content);
        final float minHeight = activity.getResources().getDisplayMetrics().density * 100;
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int height = content.getRootView().getHeight() - r.bottom;
                boolean nowShowing = height > minHeight;
                if (heightCallback != null && nowShowing && height != lastHeight) {
                    lastHeight = height;
                    heightCallback.onHeightChanged(height);
                }
                if (nowShowing != showing) {
                    showing = nowShowing;
                    if (heightCallback != null) {
                        heightCallback.onVisibilityChanged(nowShowing);
                    }
                    if (callback != null) {
                        callback.onKeyboardShowing(nowShowing);
                    }
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }
}
