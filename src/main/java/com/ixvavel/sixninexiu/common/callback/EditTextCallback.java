/*
 * Delivers the outcome of text entry, either cancellation or confirmation with the entered string.
 */
package com.ixvavel.sixninexiu.common.callback;

public interface EditTextCallback {
    void onCancel();

    void onConfirm(String inputText);
}
