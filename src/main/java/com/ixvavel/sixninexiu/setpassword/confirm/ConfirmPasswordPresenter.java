/*
 * Checks new-password input and, if it passes, hands the password to ApiSetPasswordPresenter. It
 * acts as that presenter's SetPasswordView, so loading, toast and finish callbacks come back here
 * and are passed on to the ConfirmPasswordView. Every forward checks view for null, so callbacks
 * that arrive after detachView are dropped.
 */
package com.ixvavel.sixninexiu.setpassword.confirm;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.login.LoginInputValidator;
import com.ixvavel.sixninexiu.setpassword.api.ApiSetPasswordPresenter;
import com.ixvavel.sixninexiu.setpassword.api.SetPasswordPresenter;
import com.ixvavel.sixninexiu.setpassword.confirm.view.ConfirmPasswordView;
import com.ixvavel.sixninexiu.setpassword.view.SetPasswordView;

public class ConfirmPasswordPresenter extends BasePresenter2<ConfirmPasswordView> implements ConfirmPresenter, SetPasswordView {

    private SetPasswordPresenter apiPresenter;

    public ConfirmPasswordPresenter(ConfirmPasswordView view) {
        super(view);
        // Passes itself as the view, so request results come back through the methods below.
        apiPresenter = new ApiSetPasswordPresenter(this);
    }

    @Override
    public void setPassword(String newPassword, String confirmPassword) {
        if (NineShowApplication.currentUser == null) {
            if (view != null) {
                view.showToast("用户信息异常,请重新登录");
            }
            return;
        }
        // Null inputs return silently, with no toast.
        if (newPassword == null || confirmPassword == null) {
            return;
        }
        // Checks run in order and only the first failure shows its toast: empty password, empty
        // confirmation, mismatch, then length; "abc" with "abd" gives the mismatch toast.
        boolean passed = true;
        if (TextUtils.isEmpty(newPassword)) {
            if (view != null) {
                view.showToast("请输入密码");
            }
            passed = false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            if (view != null) {
                view.showToast("请输入确认密码");
            }
            passed = false;
        } else if (!newPassword.equals(confirmPassword)) {
            if (view != null) {
                view.showToast("两次输入的密码不一致");
            }
            passed = false;
        } else {
            int validateRet = LoginInputValidator.checkPasswordLength(NineShowApplication.currentUser.getUsername(), newPassword);
            // Any result other than 200 fails, and the view gets the username and password to
            // build its own message.
            if (validateRet != 200) {
                if (view != null) {
                    view.showToast(NineShowApplication.currentUser.getUsername(), newPassword);
                }
                passed = false;
            }
        }
        if (!passed) {
            return;
        }

        apiPresenter.setPassword(newPassword, confirmPassword);
    }

    @Override
    public void showLoading(boolean show) {
        if (view != null) {
            view.showLoading(show);
        }
    }

    @Override
    public void showToast(String msg) {
        if (view != null) {
            view.showToast(msg);
        }
    }

    @Override
    public void successFinish() {
        if (view != null) {
            view.successFinish();
        }
    }
}
