// Stands in for the keyboard-panel library's KPSwitchConflictUtil (JKeyboardPanelSwitch), not served by a registry: switches between the soft keyboard and a panel.
package keyboard.panel.util;

import android.view.View;

public class KeyboardUtils {

    public interface FocusChangeCallback {
        /** switchToPanel is true when the panel now shows in the keyboard's place. */
        void onSwitchClick(View v, boolean switchToPanel);
    }

    /** A sub-panel of the panel and the view whose click shows it. */
    public static class KeyboardStateHolder {
        final View subPanelView;
        final View triggerView;

        public KeyboardStateHolder(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    /**
     * Only the button's click is wired here. When the activity is fullscreen or has a translucent
     * status bar, the library's attach also makes a touch on focusView turn the panel INVISIBLE,
     * so the keyboard takes its place.
     */
    public static void attach(final View panelLayout, View switchPanelKeyboardBtn, final View focusView, final FocusChangeCallback callback) {
        if (switchPanelKeyboardBtn != null) {
            switchPanelKeyboardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel = switchPanelAndKeyboard(panelLayout, focusView);
                    if (callback != null) {
                        callback.onSwitchClick(v, switchToPanel);
                    }
                }
            });
        }
    }

    /** Each trigger shows its own sub-panel; a click on the one already shown goes back to the keyboard. */
    public static void attachWithSubPanels(final View panelLayout, final View focusView, final FocusChangeCallback callback,
                                           final KeyboardStateHolder... holders) {
        for (final KeyboardStateHolder holder : holders) {
            holder.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel;
                    if (panelLayout.getVisibility() == View.VISIBLE && holder.subPanelView.getVisibility() == View.VISIBLE) {
                        showKeyboard(panelLayout, focusView);
                        switchToPanel = false;
                    } else {
                        showPanel(panelLayout);
                        for (KeyboardStateHolder other : holders) {
                            other.subPanelView.setVisibility(other == holder ? View.VISIBLE : View.GONE);
                        }
                        switchToPanel = true;
                    }
                    if (callback != null) {
                        callback.onSwitchClick(v, switchToPanel);
                    }
                }
            });
        }
    }

    public static boolean switchPanelAndKeyboard(View panelLayout, View focusView) {
        boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
        if (switchToPanel) {
            showPanel(panelLayout);
        } else {
            showKeyboard(panelLayout, focusView);
        }
        return switchToPanel;
    }

    public static void showPanel(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) {
            KeyboardWatcher.hideKeyboard(focus);
        }
        panelLayout.setVisibility(View.VISIBLE);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        KeyboardWatcher.showKeyboard(focusView);
        // This stub sets INVISIBLE on every call, while the library sets it only in that
        // fullscreen or translucent case.
        panelLayout.setVisibility(View.INVISIBLE);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) {
            KeyboardWatcher.hideKeyboard(focus);
        }
        panelLayout.setVisibility(View.GONE);
    }
}
