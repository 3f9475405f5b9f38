/*
 * Parses a ranking response from JSON through objectFromData into nested beans. The top level
 * holds a code and a message, then a DataBean with one room's own rank entry and a list of ranked
 * entries. Gson fills fields by matching JSON keys to field names exactly, so the underscored
 * names are the keys the response must use. All other members are plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

public class HourListBean {
    private int code;
    private String message;
    private DataBean data;

    /**
     * Any exception from Gson is caught and turned into null. That covers malformed JSON and a
     * value that cannot fit a field's declared type. Gson itself also returns null for null or
     * empty input. Every caller must therefore null-check the result before calling getCode or
     * getData.
     */
    public static HourListBean objectFromData(String str) {
        try {
            return new Gson().fromJson(str,HourListBean.class);
        }catch (Exception e){
           return null;
        }
    }
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so it and its nested beans need no enclosing HourListBean instance to
     * exist.
     */
    public static class DataBean {
        private int s;
        /**
         * Renaming this field or rank_list breaks the key match without any error. Gson skips the
         * unmatched key and the field stays null.
         */
        private RoomRankInfoBean room_rank_info;
        private ArrayList<RankListBean> rank_list;

        public int getS() {
            return s;
        }

        public void setS(int s) {
            this.s = s;
        }

        public RoomRankInfoBean getRoom_rank_info() {
            return room_rank_info;
        }

        public void setRoom_rank_info(RoomRankInfoBean room_rank_info) {
            this.room_rank_info = room_rank_info;
        }

        public ArrayList<RankListBean> getRank_list() {
            return rank_list;
        }

        public void setRank_list(ArrayList<RankListBean> rank_list) {
            this.rank_list = rank_list;
        }

        public static class RoomRankInfoBean {
            /**
             * Here rid is an int and status a String, the reverse of RankListBean. The same keys
             * therefore land in different types in the two beans, and code comparing them must
             * convert first.
             */
            private int rid;
            private String status;
            private String anchor_headimage;
            private String anchor_nickname;
            /**
             * rank and score are kept as Strings in both beans, so sorting or summing them needs
             * parsing by the caller.
             */
            private String rank;
            private String score;

            public int getRid() {
                return rid;
            }

            public void setRid(int rid) {
                this.rid = rid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAnchor_headimage() {
                return anchor_headimage;
            }

            public void setAnchor_headimage(String anchor_headimage) {
                this.anchor_headimage = anchor_headimage;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            public void setAnchor_nickname(String anchor_nickname) {
                this.anchor_nickname = anchor_nickname;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }

        public static class RankListBean {
            private String rid;
            private int status;
            private String anchor_headimage;
            private String anchor_nickname;
            private String rank;
            private String score;

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getAnchor_headimage() {
                return anchor_headimage;
            }

            public void setAnchor_headimage(String anchor_headimage) {
                this.anchor_headimage = anchor_headimage;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            public void setAnchor_nickname(String anchor_nickname) {
                this.anchor_nickname = anchor_nickname;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
