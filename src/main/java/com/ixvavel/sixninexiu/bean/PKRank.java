/*
 * Wraps a weekly PK ranking response: the inherited BaseResultInfo fields plus data, which holds
 * two lists of PkRankInfo, one for this week and one for the previous week. Entries are plain
 * holders whose fields are all Strings, and nothing here sorts, limits or validates the lists.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKRank extends BaseResultInfo {

    /**
     * Null until setData runs; both inner lists may also be null.
     */
    private PKRankList data;


    public PKRankList getData() {
        return data;
    }

    public void setData(PKRankList data) {
        this.data = data;
    }

    public static class PKRankList {
        private List<PkRankInfo> thisweek;
        private List<PkRankInfo> preweek;

        public List<PkRankInfo> getThisweek() {
            return thisweek;
        }

        public void setThisweek(List<PkRankInfo> thisweek) {
            this.thisweek = thisweek;
        }

        public List<PkRankInfo> getPreweek() {
            return preweek;
        }

        public void setPreweek(List<PkRankInfo> preweek) {
            this.preweek = preweek;
        }
    }

    /**
     * Static nested, so entries can be built without a PKRank instance.
     */
    public static class PkRankInfo {
        private String headimage;
        private String level;

        private String nickname;
        /**
         * price, level and winnum are text, so ranking by number requires parsing them; comparing
         * the strings directly orders "10" before "9".
         */
        private String price;
        private String status;
        private String winnum;

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWinnum() {
            return winnum;
        }

        public void setWinnum(String winnum) {
            this.winnum = winnum;
        }
    }
}
