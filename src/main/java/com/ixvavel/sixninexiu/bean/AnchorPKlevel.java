/*
 * Models a response envelope made of an int code, a message and a DataBean payload. The payload
 * pairs one anchor's own figures, held in AnchorDataBean with its tier details in AnchorDanBean,
 * with a list of AnchorRankBean entries. All four nested types are static, so each can be created
 * without an outer instance. Every type here is a mutable holder that does not compute, check or
 * default anything, so a field that is never set keeps 0 or null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared. Java derives one from the class's structure, so adding or
 * removing members changes it, and streams written before the change no longer deserialize.
 */
public class AnchorPKlevel implements Serializable{

    /**
     * code and message are only stored here. Nothing in these classes interprets code or checks it
     * before data is read.
     */
    private int code;
    private String message;
    private DataBean data;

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
     * data may be null, and so may anchorData and anchorRank inside it. Code that reads a nested
     * value has to check each level in turn.
     */
    public static class DataBean {
        private AnchorDataBean anchorData;
        /**
         * The same name anchorRank is a list of entries here but a single int inside
         * AnchorDataBean. The two are unrelated fields with different types.
         */
        private List<AnchorRankBean> anchorRank;

        public AnchorDataBean getAnchorData() {
            return anchorData;
        }

        public void setAnchorData(AnchorDataBean anchorData) {
            this.anchorData = anchorData;
        }

        public List<AnchorRankBean> getAnchorRank() {
            return anchorRank;
        }

        public void setAnchorRank(List<AnchorRankBean> anchorRank) {
            this.anchorRank = anchorRank;
        }

        public static class AnchorDataBean {

            private AnchorDanBean anchorDan;
            private int anchorMax;
            private int anchorRank;
            /**
             * anchorSuccTotal is a String while its sibling counters are ints, so adding it to or
             * comparing it with them needs parsing first.
             */
            private String anchorSuccTotal;
            private int status;

            public AnchorDanBean getAnchorDan() {
                return anchorDan;
            }

            public void setAnchorDan(AnchorDanBean anchorDan) {
                this.anchorDan = anchorDan;
            }

            public int getAnchorMax() {
                return anchorMax;
            }

            public void setAnchorMax(int anchorMax) {
                this.anchorMax = anchorMax;
            }

            public int getAnchorRank() {
                return anchorRank;
            }

            public void setAnchorRank(int anchorRank) {
                this.anchorRank = anchorRank;
            }

            public String getAnchorSuccTotal() {
                return anchorSuccTotal;
            }

            public void setAnchorSuccTotal(String anchorSuccTotal) {
                this.anchorSuccTotal = anchorSuccTotal;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Seven int fields with plain accessors. No code here ties points to min or max, or
             * checks that min is not greater than max.
             */
            public static class AnchorDanBean {

                private int dan;
                private int grade;
                private int level;
                private int max;
                private int min;
                private int points;
                private int star;

                public int getDan() {
                    return dan;
                }

                public void setDan(int dan) {
                    this.dan = dan;
                }

                public int getGrade() {
                    return grade;
                }

                public void setGrade(int grade) {
                    this.grade = grade;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public int getMax() {
                    return max;
                }

                public void setMax(int max) {
                    this.max = max;
                }

                public int getMin() {
                    return min;
                }

                public void setMin(int min) {
                    this.min = min;
                }

                public int getPoints() {
                    return points;
                }

                public void setPoints(int points) {
                    this.points = points;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }
            }
        }

        /**
         * One entry of the rank list. cost is a String and uid an int, while rid stays a String.
         */
        public static class AnchorRankBean {

            private String cost;
            private int dan;
            private int grade;
            private String headimage;
            private int level;
            private String nickname;
            private String rid;
            private int star;
            /**
             * This uid is an int, unlike the String uid of AnchorInfo, so matching an entry
             * against an AnchorInfo needs an explicit conversion.
             */
            private int uid;

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public int getDan() {
                return dan;
            }

            public void setDan(int dan) {
                this.dan = dan;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }
}
