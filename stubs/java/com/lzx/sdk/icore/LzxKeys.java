// Stand-in for the reader SDK's native key library lzxsdk-lib (not to be had): hosts the reader API is reached at, no real keys.
package com.lzx.sdk.icore;

public class LzxKeys {
    /** The reader API's host; the app's proxy switch routes it to the backend stand-in. */
    private static final String API_HOST = "https://api.reader.example";

    public static String stringFromJNI() {
        return "lzxsdk-lib stand-in";
    }

    /** No secret key is to be had, so the SDK's app-key check does not pass. */
    public static String screctKey() {
        return "";
    }

    public static String apiHostTEST() {
        return API_HOST;
    }

    public static String apiHostPRD() {
        return API_HOST;
    }

    public static String umengAppKeyTEST() {
        return "";
    }

    public static String umengAppKeyPRD() {
        return "";
    }
}
