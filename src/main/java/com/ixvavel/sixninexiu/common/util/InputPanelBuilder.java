/*
 * Wires an EditText's soft keyboard and a face panel so that one replaces the other. A caller
 * creates the builder with an Activity, sets the views through the chained setters, then calls
 * build, which installs a touch listener on the input view and a click listener on the switch
 * button. Views set after build get no listener. Both listeners decide by whether the face panel
 * is shown right now, and the swap goes through the InputMethodManager taken from the activity.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Joins an input's soft keyboard and its face panel: the switch button swaps one for the other,
 * and touching the input brings the keyboard back in place of the panel.
 */
public class InputPanelBuilder {
    /**
     * Fetched once in the constructor; it both hides and shows the keyboard.
     */
    private final InputMethodManager imm;
    private View facePanel;
    private View inputView;
    private EditText editText;
    private View switchButton;

    private InputPanelBuilder(Activity activity) {
        this.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static InputPanelBuilder create(Activity activity) {
        return new InputPanelBuilder(activity);
    }

    public InputPanelBuilder setFacePanel(View facePanel) {
        this.facePanel = facePanel;
        return this;
    }

    public InputPanelBuilder setInputView(View inputView) {
        this.inputView = inputView;
        return this;
    }

    public InputPanelBuilder setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public InputPanelBuilder setSwitchButton(View switchButton) {
        this.switchButton = switchButton;
        return this;
    }

    public InputPanelBuilder build() {
        if (inputView != null) {
            inputView.setOnTouchListener((v, event) -> {
                // Only the release of a touch while the panel is up swaps to the keyboard;
                // returning false leaves the event to the input's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP && facePanel != null && facePanel.isShown()) {
                    showKeyboard();
                }
                return false;
            });
        }
        if (switchButton != null) {
            switchButton.setOnClickListener(v -> {
                if (facePanel != null && facePanel.isShown()) {
                    showKeyboard();
                } else {
                    showFacePanel();
                }
            });
        }
        return this;
    }

    private void showFacePanel() {
        if (editText != null) {
            // The keyboard is hidden through the edit text's window token; without an edit text
            // only the panel's visibility changes.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (facePanel != null) {
            facePanel.setVisibility(View.VISIBLE);
        }
    }

    private void showKeyboard() {
        if (facePanel != null) {
            // GONE rather than INVISIBLE, so the panel gives up its layout space when the keyboard
            // comes back.
            facePanel.setVisibility(View.GONE);
        }
        if (editText != null) {
            // Focus comes first because showSoftInput acts on the view that holds input focus.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }
}
