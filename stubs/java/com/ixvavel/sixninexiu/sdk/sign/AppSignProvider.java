// Stand-in for the voice engine's app-sign key store (the vendor-issued keys can't be had here): a 32-byte sign made from the app id, which the engine stand-in takes.
package com.ixvavel.sixninexiu.sdk.sign;

import java.nio.ByteBuffer;

public class AppSignProvider {

    public static byte[] getAppSign(long appId) {
        return ByteBuffer.allocate(32).putLong(appId).array();
    }
}
