/*
 * Static helpers for anchor lists and name lists. Several helpers edit the passed list in place
 * and return it, while others build a new list; membership tests go through AnchorInfo.equals. The
 * random pickers call Random.nextInt on the candidate count, so at least one candidate must
 * remain.
 */
package com.ixvavel.sixninexiu.common;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.AnchorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnchorListUtils {

    public static boolean isEmpty(List<?> l) {
        // A null list counts as empty, which is why joinNames also returns "" for null.
        return l == null || l.size() <= 0;
    }

    /**
     * 设置type标识
     */
    public static ArrayList<AnchorInfo> setAnchorsType(ArrayList<AnchorInfo> list, int type) {
        for (AnchorInfo info : list) {
            info.setType(type);
        }
        return list;
    }

    public static <T> ArrayList<T> removeAt(ArrayList<T> list, int pos) {
        // Walks backwards and, at index pos, calls remove(Object), which drops the first element
        // equal to the one found at that index.
        for (int i = list.size() - 1; i >= 0; i--) {
            T t = list.get(i);
            if (pos == i) {
                list.remove(t);
            }
        }

        return list;
    }

    /**
     * 删除指定数据
     */
    public static ArrayList<String> removeString(ArrayList<String> list, String strUrl) {
        // Each match removes the first equal entry, so every occurrence goes: for example [a, b,
        // a] with a gives [b].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (strUrl.equals(list.get(i))) {
                list.remove(strUrl);
            }
        }

        return list;
    }

    /**
     * 随机某个主播
     */
    public static AnchorInfo randomExcluding(ArrayList<AnchorInfo> src, ArrayList<AnchorInfo> excluding) {
        ArrayList<AnchorInfo> anchors = new ArrayList<>();
        // With nothing excluded it picks from src directly; otherwise it picks among the src
        // entries not equal to any excluded one.
        if (excluding.size() <= 0) {
            int n = new Random().nextInt(src.size());
            return src.get(n);
        }
        for (AnchorInfo info : src) {
            if (!excluding.contains(info)) {
                anchors.add(info);
            }
        }
        int random = new Random().nextInt(anchors.size());
        return anchors.get(random);
    }

    public static AnchorInfo findTagOne(ArrayList<AnchorInfo> list) {
        for (AnchorInfo info : list) {
            if (info.getTagId() == 1) {
                return info;
            }
        }
        return null;
    }


    public static String joinNames(ArrayList<String> names) {
        if (!isEmpty(names)) {
            if (names.size() == 1) {
                return names.get(0);
            }
            // Entries are joined by a comma and two spaces, so [a, b, c] gives "a,  b,  c".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i != 0) {
                    builder.append(",  ");
                }
                builder.append(names.get(i));
            }
            return builder.toString();
        }
        return "";
    }


    public static AnchorInfo randomAnchor(ArrayList<AnchorInfo> anchors) {
        int l = anchors.size();
        Random random = new Random();
        int r = random.nextInt(l);
        return anchors.get(r);
    }

    public static ArrayList<AnchorInfo> removeByType(ArrayList<AnchorInfo> anchors, int type) {
        // Going from the end keeps the indices still to visit valid while removing by index.
        for (int i = anchors.size() - 1; i >= 0; i--) {
            if (anchors.get(i).getType() == type) {
                anchors.remove(i);
            }
        }
        return anchors;
    }

    public static ArrayList<AnchorInfo> setTypeExcluding(ArrayList<AnchorInfo> anchors, int type, AnchorInfo one, AnchorInfo two) {
        ArrayList<AnchorInfo> returnAnchors = new ArrayList<>();
        // Kept anchors are the same objects as in anchors, so their new type shows there too;
        // entries equal to one or two keep their old type.
        for (AnchorInfo info : anchors) {
            if (info.equals(one) || info.equals(two)) {
                continue;
            }
            info.setType(type);
            returnAnchors.add(info);
        }
        return returnAnchors;
    }


    public static ArrayList<AnchorInfo> subtract(ArrayList<AnchorInfo> origins, ArrayList<AnchorInfo> remove) {
        ArrayList<AnchorInfo> result = new ArrayList<>();
        for (AnchorInfo info : origins) {
            if (!remove.contains(info)) {
                result.add(info);
            }
        }
        return result;
    }

    public static AnchorInfo randomExcept(ArrayList<AnchorInfo> anchors, AnchorInfo one) {
        ArrayList<AnchorInfo> result = new ArrayList<>();
        for (AnchorInfo info : anchors) {
            if (info.equals(one)) {
                continue;
            }
            result.add(info);
        }

        // A list holding only anchors equal to one leaves nothing to pick, and nextInt rejects a
        // bound of 0.
        int r = new Random().nextInt(result.size());
        return result.get(r);
    }


    /**
     * 判断是否在热门之后
     */
    public static boolean isAfterHotSection(ArrayList<AnchorInfo> anchors, int type, AnchorInfo one) {
        // start is the first index of the given type whose nickname is "热门", and target is the
        // first index equal to one; each stays -1 when not found.
        int start = -1;
        for (int i = 0; i < anchors.size(); i++) {
            if (anchors.get(i).getType() == type && TextUtils.equals("热门", anchors.get(i).getNickname())) {
                start = i;
                break;
            }
        }

        int target = -1;
        for (int i = 0; i < anchors.size(); i++) {
            if (anchors.get(i).equals(one)) {
                target = i;
                break;
            }
        }

        // For example, a marker at 2 and the anchor at 5 gives true. With no marker, any present
        // anchor gives true, and an absent anchor gives false.
        return target > start;
    }

}
