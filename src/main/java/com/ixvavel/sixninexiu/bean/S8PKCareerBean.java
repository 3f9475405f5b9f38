/*
 * Carries a PK career record as a BaseResultInfo subclass whose single data field nests three
 * parts: the highest past record (HistoryBean), the current record (UserDataBean, which itself
 * nests a UserDanBean), and profile fields (UserInfoBean). Every nested type is a public static
 * class with plain getters and setters and no logic. Callers reach values by chaining, for example
 * getData().getUserData().getUserDan().getPoints(). Any reference along such a chain is null until
 * its setter is called, so each step needs a null check.
 */
package com.ixvavel.sixninexiu.bean;

public class S8PKCareerBean extends BaseResultInfo {

    /**
     * Stays null until setData is called; nothing in this class creates a DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    
    /**
     * Groups the three record parts; each field is set on its own, so any one may be present while
     * the others are still null.
     */
    public static class DataBean {
        private HistoryBean history;
        private UserDataBean userData;
        private UserInfoBean userInfo;

        public HistoryBean getHistory() {
            return history;
        }

        public UserDataBean getUserData() {
            return userData;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * Stores the reference as given, so later changes to the passed HistoryBean show through
         * getHistory.
         */
        public void setHistory(HistoryBean history) {
            this.history = history;
        }

        public void setUserData(UserDataBean userData) {
            this.userData = userData;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }
        
        
        
        /**
        *历史最高战绩
        */
        public static class HistoryBean {
            /**
             * All four int fields default to 0 when unset, so a zero cannot be told apart from a
             * value that was never set.
             */
            private int dan;
            private int grade;
            private int stage;
            private int star;

            public int getDan() {
                return dan;
            }

            public int getGrade() {
                return grade;
            }

            public int getStage() {
                return stage;
            }

            public int getStar() {
                return star;
            }

            public void setDan(int dan) {
                this.dan = dan;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public void setStar(int star) {
                this.star = star;
            }
        }
        /**
        *用户战绩
        */
        public static class UserDataBean {
            /**
             * headimg, nickname and stageName are Strings and stay null until set.
             */
            private String headimg;
            /**
             * maxSucc, output, pkCount and the other int counters default to 0, so a fresh record
             * shows zeros rather than missing values.
             */
            private int maxSucc;
            private String nickname;
            private int output;
            private int pkCount;
            /**
             * stageName is kept beside the numeric values in UserDanBean, and nothing here keeps
             * the two consistent.
             */
            private String stageName;
            /**
             * uid is an int here, while S8PKPropsBean and S8TeamListBean keep uid as a String, so
             * comparing ids across these types needs a conversion.
             */
            private int uid;
            /**
             * Null until setUserDan is called, even when the other UserDataBean fields are filled.
             */
            private UserDanBean userDan; //当前战绩的段位
            private int userRank; //当前排名
            private int userSuccTotal; //当前连胜

            public String getHeadimg() {
                return headimg;
            }

            public int getMaxSucc() {
                return maxSucc;
            }

            public String getNickname() {
                return nickname;
            }

            public int getOutput() {
                return output;
            }

            public int getPkCount() {
                return pkCount;
            }

            public String getStageName() {
                return stageName;
            }

            public int getUid() {
                return uid;
            }

            public UserDanBean getUserDan() {
                return userDan;
            }

            public int getUserRank() {
                return userRank;
            }

            public int getUserSuccTotal() {
                return userSuccTotal;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public void setMaxSucc(int maxSucc) {
                this.maxSucc = maxSucc;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setOutput(int output) {
                this.output = output;
            }

            public void setPkCount(int pkCount) {
                this.pkCount = pkCount;
            }

            public void setStageName(String stageName) {
                this.stageName = stageName;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setUserDan(UserDanBean userDan) {
                this.userDan = userDan;
            }

            public void setUserRank(int userRank) {
                this.userRank = userRank;
            }

            public void setUserSuccTotal(int userSuccTotal) {
                this.userSuccTotal = userSuccTotal;
            }

            /**
             * Stores nine values with no checks between them; for example, nothing keeps points
             * within min and max or below needPoints. A caller deriving a ratio such as points /
             * needPoints must guard against needPoints being 0, its default when unset. With
             * points 30 and needPoints 120, the ratio is 0.25, but only in floating point: int
             * division gives 0.
             */
            public static class UserDanBean {
                private int dan;
                private int grade;
                private int level;
                private int max;
                private int min;
                private String name;
                private int needPoints;
                private int points;
                private int star;

                public int getDan() {
                    return dan;
                }

                public int getGrade() {
                    return grade;
                }

                public int getLevel() {
                    return level;
                }

                public int getMax() {
                    return max;
                }

                public int getMin() {
                    return min;
                }

                public String getName() {
                    return name;
                }

                public int getNeedPoints() {
                    return needPoints;
                }

                public int getPoints() {
                    return points;
                }

                public int getStar() {
                    return star;
                }

                public void setDan(int dan) {
                    this.dan = dan;
                }

                public void setGrade(int grade) {
                    this.grade = grade;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public void setMax(int max) {
                    this.max = max;
                }

                public void setMin(int min) {
                    this.min = min;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNeedPoints(int needPoints) {
                    this.needPoints = needPoints;
                }

                public void setPoints(int points) {
                    this.points = points;
                }

                public void setStar(int star) {
                    this.star = star;
                }
            }
        }

        /**
         * Separate from UserDataBean, which also has a nickname and a head image field. There the
         * image field is spelled headimg and here headimage, so code reading one of them must use
         * the matching getter.
         */
        public static class UserInfoBean {
            private String headimage;
            private String nickname;

            public String getHeadimage() {
                return headimage;
            }

            public String getNickname() {
                return nickname;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }

}
