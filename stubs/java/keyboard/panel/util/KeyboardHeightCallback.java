// Stands in for the keyboard-panel library's height callback (JKeyboardPanelSwitch kind), not served by a registry.
package keyboard.panel.util;

public interface KeyboardHeightCallback {
    int getHeight();

    void onVisibilityChanged(boolean visible);

    void onHeightChanged(int height);
}
