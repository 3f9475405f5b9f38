// Stand-in for the OPPO push SDK's register callback, mcssdk 2.x's PushAdapter (push SDK, not reachable
// here): nothing calls it.
package com.heytap.mcssdk.callback;

public abstract class PushAdapter {
    public void onRegister(int code, String regId) {
    }
}
