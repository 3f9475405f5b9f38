/*
 * Sorts friends by the upper-cased first_case string; a friend whose first_case is empty or "#"
 * goes after every other friend. One shared instance is used, since the comparator has no state.
 */
package com.ixvavel.sixninexiu.im.pinyin;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.im.db.Friend;

import java.util.Comparator;

/**
 * Orders friends by first_case, letters A-Z first; an empty first_case or "#" comes last.
 */
public class PinyinComparator implements Comparator<Friend> {

    private static final PinyinComparator instance = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Friend a, Friend b) {
        String ka = key(a.getFirst_case());
        String kb = key(b.getFirst_case());
        // Both keys "#" compare equal, and a single "#" goes last. Without this step, String order
        // would put "#" before "A", because '#' has a lower char code.
        if (ka.equals("#") || kb.equals("#")) {
            return ka.equals(kb) ? 0 : ka.equals("#") ? 1 : -1;
        }
        return ka.compareTo(kb);
    }

    private static String key(String firstCase) {
        return TextUtils.isEmpty(firstCase) ? "#" : firstCase.toUpperCase();
    }
}
