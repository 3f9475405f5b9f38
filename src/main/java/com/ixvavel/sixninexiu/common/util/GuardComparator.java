package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.util.Comparator;

/**
 * 排序规则：
 * <p>
 * a 的在线状态为 2，b 的在线状态为 1：a 排在 b 的后面（返回 1）。
 * a 的在线状态为 1，b 的在线状态为 2：a 排在 b 的前面（返回 -1）。
 * <p>
 * 否则：
 * <p>
 * 比较等级：等级高的排前面。
 * 在等级相同的情况下，比较财富值：财富值高的排前面。
 */
public class GuardComparator implements Comparator<GuardEntity> {

    /**
     * Lazy initialisation without synchronisation. Concurrent first calls may create separate
     * instances, which compare in exactly the same way.
     */
    private static GuardComparator instance;

    private final int onlineStatus = 1;
    private final int offlineStatus = 2;

    private GuardComparator() {
    }

    public static GuardComparator getInstance() {
        if (instance == null) {
            instance = new GuardComparator();
        }
        return instance;
    }

    @Override
    public int compare(GuardEntity a, GuardEntity b) {
        // 首先比较在线状态
        if (a.getOnline() == offlineStatus && b.getOnline() == onlineStatus) {
            return 1; // a 排在 b 的后边
        } else if (a.getOnline() == onlineStatus && b.getOnline() == offlineStatus) {
            return -1; // a 排在 b 的前边
        }

        // 比较等级
        if (a.getLevel() > b.getLevel()) {
            return -1; // a 排在 b 的前边
        } else if (a.getLevel() < b.getLevel()) {
            return 1; // a 排在 b 的后边
        }

        // 在等级相同的情况下，比较财富值
        if (a.getWealth() > b.getWealth()) {
            return -1; // a 排在 b 的前边
        } else if (a.getWealth() < b.getWealth()) {
            return 1; // a 排在 b 的后边
        }

        // 如果等级和财富值都相同，则认为它们是相等的
        return 0;
    }


}
