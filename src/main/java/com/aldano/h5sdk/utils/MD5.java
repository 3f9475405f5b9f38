package com.aldano.h5sdk.utils;

public class MD5 {

    /** Lower-case hex MD5 of the text, as DeviceUtils.md5 works it out. */
    public static String md5(String text) {
        return com.lzx.sdk.util.DeviceUtils.md5(text);
    }
}
