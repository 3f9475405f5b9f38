// Stand-in for the one-key (carrier number) sign-in wrapper: the callbacks its screens implement.
package com.ixvavel.sixninexiu.onekey.login;

public interface OneKeyLoginCallback {
    void gotoSuccess(Object bean);

    void gotoFailed();

    void showLoading();

    void dissLoading();

    void showErrorToast(int code);

    void showErrorToast(int code, String message);
}
