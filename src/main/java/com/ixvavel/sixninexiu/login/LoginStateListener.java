package com.ixvavel.sixninexiu.login;

/**
<<<<<<< HEAD
 * Told when the user logs in or out (LoginStateHolder.notifyListeners).
=======
 * 登录状态变化监听, 由 LoginStateHolder 通知。
>>>>>>> main
 */
public interface LoginStateListener {
    void onLoginStateChanged();
}
