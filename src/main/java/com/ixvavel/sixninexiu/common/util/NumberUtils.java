package com.ixvavel.sixninexiu.common.util;

/**
 * Number parsing for values the server sends as strings.
 */
public class NumberUtils {

    /**
     * 0 for a null, empty or unparseable value.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 0 for a null, empty or unparseable value.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
