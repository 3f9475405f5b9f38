/*
 * Holds the current UserBase and a list of weakly referenced listeners, which notifyListeners
 * calls in registration order. setUser does not notify, so callers trigger notification
 * separately.
 */
package com.ixvavel.sixninexiu.login;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态管理器。
 * 内部持有 UserBase 并通过弱引用列表通知订阅方。
 */
public class LoginStateHolder {

    private UserBase user;
    /**
     * Weak references let listeners be collected without removal; cleared entries stay in the list
     * and are skipped.
     */
    private List<WeakReference<LoginStateListener>> listeners = new ArrayList<>();

    public void setUser(UserBase user) {
        this.user = user;
    }

    public UserBase getUser() {
        return user;
    }

    private WeakReference<LoginStateListener> findListenerRef(LoginStateListener listener) {
        for (WeakReference<LoginStateListener> ref : listeners) {
            if (ref != null && ref.get() != null && ref.get().equals(listener)) {
                return ref;
            }
        }
        return null;
    }

    public void addListener(LoginStateListener listener) {
        // There is no duplicate check: adding one listener twice stores two entries, and
        // removeListener drops only the first match.
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(LoginStateListener listener) {
        WeakReference<LoginStateListener> ref = findListenerRef(listener);
        if (ref != null) {
            listeners.remove(ref);
        }
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<LoginStateListener> ref = listeners.get(i);
            if (ref != null && ref.get() != null) {
                ref.get().onLoginStateChanged();
            }
        }
    }
}
