// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): connection listener.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
