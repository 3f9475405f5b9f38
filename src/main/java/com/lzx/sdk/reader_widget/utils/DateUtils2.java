package com.lzx.sdk.reader_widget.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    /** Epoch milliseconds in the pattern given ("" for none). */
    public static String format(Long time, String pattern) {
        return time == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
