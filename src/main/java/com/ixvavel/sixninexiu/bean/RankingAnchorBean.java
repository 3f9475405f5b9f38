/*
 * Models a ranking response: code, message and a DataBean whose four AnchorBean lists are filled
 * from JSON members keyed "1" to "4". Gson binds by the SerializedName values, so the Java field
 * names can change freely, but the annotation strings must match the JSON keys.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingAnchorBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Keys map as "1" to dayRank, "2" to weekRank, "3" to monthRank and "4" to superRank. A
         * key absent from the JSON leaves its list null.
         */
        @SerializedName("1")
        private List<AnchorBean> dayRank;
        @SerializedName("2")
        private List<AnchorBean> weekRank;
        @SerializedName("3")
        private List<AnchorBean> monthRank;
        @SerializedName("4")
        private List<AnchorBean> superRank;


        public List<AnchorBean> getDayRank() {
            return dayRank;
        }

        public void setDayRank(List<AnchorBean> dayRank) {
            this.dayRank = dayRank;
        }

        public List<AnchorBean> getMonthRank() {
            return monthRank;
        }

        public void setMonthRank(List<AnchorBean> monthRank) {
            this.monthRank = monthRank;
        }

        public List<AnchorBean> getSuperRank() {
            return superRank;
        }

        public void setSuperRank(List<AnchorBean> superRank) {
            this.superRank = superRank;
        }

        public List<AnchorBean> getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(List<AnchorBean> weekRank) {
            this.weekRank = weekRank;
        }

    }
}
