/*
 * Computes the pinyin key once in the constructor and keeps both strings final, so the key never
 * changes while the object lives in a sorted list. Each character is converted on its own: a Han
 * character takes the first reading pinyin4j returns, in upper case and without tones, and any
 * other character is kept as it is, upper-cased. compareTo orders rows by that key alone.
 */
package com.ixvavel.sixninexiu.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * One row of the city index: the name and its upper-case pinyin, by which rows sort and group
 * under their first letter.
 */
public class QuickData implements Comparable<QuickData> {

    private final String name;
    private final String pinyin;

    /**
     * name must not be null, because toPinyin iterates its characters.
     */
    public QuickData(String name) {
        this.name = name;
        this.pinyin = toPinyin(name);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    private static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // falls back to the character itself
            }
            if (spellings != null && spellings.length > 0) {
                // A character with several readings contributes only the first one returned.
                sb.append(spellings[0]);
            } else {
                // For a non-Han character such as 'a', pinyin4j returns null, so 'A' is appended.
                // Latin names therefore sort among the pinyin keys by their own letters.
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    @Override
    public int compareTo(QuickData other) {
        // Two names with the same key compare as 0, so their relative order depends on whether the
        // sort used is stable.
        return pinyin.compareTo(other.pinyin);
    }
}
