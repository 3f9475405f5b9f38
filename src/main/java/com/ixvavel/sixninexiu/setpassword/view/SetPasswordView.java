/*
 * Callbacks the password request reports to: loading, a toast message and success.
 */
package com.ixvavel.sixninexiu.setpassword.view;

public interface SetPasswordView {

    void showLoading(boolean show);

    void showToast(String msg);

    void successFinish();
}
