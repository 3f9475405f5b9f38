// Stand-in for the OPPO push SDK's register callback (push SDK, not reachable here; the app names it by its
// shipped short name): nothing calls it.
package com.heytap.mcssdk.h;

public abstract class b_2 {
    public void onRegister(int code, String regId) {
    }
}
