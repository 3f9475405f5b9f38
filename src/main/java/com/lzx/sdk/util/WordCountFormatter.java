/*
 * Formats a word count for display: empty for null or zero, the exact count followed by 字 up to
 * 9999, and otherwise tens of thousands with one decimal followed by 万字.
 */
package com.lzx.sdk.util;

import java.text.DecimalFormat;

/**
 * 字数转换
 *
 */
public class WordCountFormatter {
    public static String formatWordCount(Long wordCount) {
        if (wordCount == null || 0 == wordCount) {
            return "";
        }
        if (wordCount <= 9999) {
            return String.format(" %s字", wordCount);
        }
        // Removing ".0" makes 20000 give "2万字", while 12345 gives "1.2万字".
        return (new DecimalFormat("#.0").format(wordCount / 10000.0) + "万字").replace(".0", "");
    }

}
