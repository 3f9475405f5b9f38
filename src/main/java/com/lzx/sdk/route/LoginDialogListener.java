/*
 * Callbacks for the two buttons of UserRegistrar.showLoginDialog.
 */
package com.lzx.sdk.route;

public interface LoginDialogListener {
    void onConfirm();
    void onCancel();
}
