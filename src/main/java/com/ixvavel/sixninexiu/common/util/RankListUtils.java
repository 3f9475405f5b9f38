/*
 * Static helpers for rank lists: a count formatter that shortens numbers of ten thousand or more,
 * and two methods that remove elements equal to a given anchor or rank from a list in place and
 * return that same list.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RankInfo;

import java.util.ArrayList;

public class RankListUtils {
	/**
	 * Counts below 10000 come back as given; larger ones become the ten-thousands part plus one
	 * truncated thousands digit when it is not zero, so 123456 gives "12.3", 120500 gives "12" and
	 * 19999 gives "1.9". A non-numeric string comes back unchanged.
	 */
	public static String formatCount(String num) {
		try {
			int item = Integer.parseInt(num);
			if (item < 10000) {
				return num;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(item / 10000);
			// 保留一位小数（千位）
			if ((item % 10000) / 1000 > 0) {
				buffer.append(".").append((item % 10000) / 1000).append("");
			}
			num = buffer.toString();
		} catch(Exception e){
        }
		return num;
	}

	/**
	 * Both list and anchor must be non-null here, unlike removeRank; matches use equals.
	 */
	public static ArrayList<AnchorInfo> removeAnchor(ArrayList<AnchorInfo> list, final AnchorInfo anchor) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (anchor.equals(list.get(i))) {
				list.remove(anchor);
			}
		}
		return list;
	}

	public static ArrayList<RankInfo> removeRank(ArrayList<RankInfo> list, final RankInfo rank) {
		// A null list gives a new empty list, and a null rank returns the list untouched.
		if (list == null) {
			return new ArrayList<>();
		}
		
		if (rank == null) {
			return list;
		}

		for (int i = list.size() - 1; i >= 0; i--) {
			if (rank.equals(list.get(i))) {
				list.remove(rank);
			}
		}
		return list;
	}
}
