/*
 * Contract for starting a password change from a new password and its confirmation.
 */
package com.ixvavel.sixninexiu.setpassword.api;

public interface SetPasswordPresenter {
    void setPassword(String password, String confirmPassword);
}
