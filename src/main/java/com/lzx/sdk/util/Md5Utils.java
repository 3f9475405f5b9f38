package com.lzx.sdk.util;

public class Md5Utils {

    /** Lower-case hex MD5 of the text, as DeviceUtils.md5 works it out. */
    public static String md5(String text) {
        return DeviceUtils.md5(text);
    }
}
