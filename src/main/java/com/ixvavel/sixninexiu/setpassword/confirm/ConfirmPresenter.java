/*
 * Package-private contract for submitting a new password with its confirmation.
 */
package com.ixvavel.sixninexiu.setpassword.confirm;

interface ConfirmPresenter {
    void setPassword(String newPassword, String confirmPassword);

}
