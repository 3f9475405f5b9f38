package com.ixvavel.sixninexiu.login;

/**
 * Told when the user logs in or out (LoginStateHolder.notifyListeners).
 */
public interface LoginStateListener {
    void onLoginStateChanged();
}
