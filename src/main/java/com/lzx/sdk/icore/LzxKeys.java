/*
 * Loads the native library when the class is first used, then exposes static native getters for a
 * key, test and production API hosts, and test and production app keys.
 */
package com.lzx.sdk.icore;

/**
 * 通过native库获取密钥与配置
 */
public class LzxKeys {
    static {
        System.loadLibrary("lzxsdk-lib");
    }

    public static native String stringFromJNI();

    /**
     * 秘钥
     */
    public static native String screctKey();

    /**
     * api主机（测试）
     */
    public static native String apiHostTEST();

    /**
     * api主机（正式）
     */
    public static native String apiHostPRD();

    /**
     * 友盟APPKEY（测试）
     */
    public static native String umengAppKeyTEST();

    /**
     * 友盟APPKEY（正式）
     */
    public static native String umengAppKeyPRD();
}
