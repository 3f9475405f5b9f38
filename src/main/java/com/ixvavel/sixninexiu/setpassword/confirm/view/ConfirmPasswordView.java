/*
 * Callbacks for the confirm screen: toasts, loading state and closing on success.
 */
package com.ixvavel.sixninexiu.setpassword.confirm.view;

public interface ConfirmPasswordView {

    void showToast(String username, String newPassword);

    void showToast(String msg);

    void showLoading(boolean show);

    void successFinish();
}
