// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2.error;

public final class ZegoError {
    public static boolean isNotLoginError(int errorCode) {
        return errorCode == 10000105;
    }
}
