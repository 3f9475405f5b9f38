// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): user status listener.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
