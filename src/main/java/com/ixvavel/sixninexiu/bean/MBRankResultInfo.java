package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * The room's fans ranking reply: data.day holds the day's fans, best first.
 */
public class MBRankResultInfo extends BaseResultInfo {
    private RankData data;

    public RankData getData() {
        return data;
    }

    public static class RankData {
        private List<UserBase> day;

        public List<UserBase> getDay() {
            return day;
        }
    }
}
