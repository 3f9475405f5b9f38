package com.ixvavel.sixninexiu.login;

/**
 * 登录状态变化监听, 由 LoginStateHolder 通知。
 */
public interface LoginStateListener {
    void onLoginStateChanged();
}
