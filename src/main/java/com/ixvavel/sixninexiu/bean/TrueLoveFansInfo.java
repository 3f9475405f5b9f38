/*
 * Models a result that extends BaseResultInfo and carries one DataBean with anchor details, a
 * badge string, counts, a flag and a nested UserDataBean that has its own nickname, image, level,
 * points and expiry. Callers go through getData() and then getUserData(), and each is null until
 * its setter runs. Values are only stored and returned.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TrueLoveFansInfo extends BaseResultInfo implements Serializable {
    /**
     * The int literal 1 is widened to long; keeping it fixed keeps previously serialized instances
     * readable.
     */
    private static final long serialVersionUID = 1;
    private DataBean data;

    public static class DataBean {
        private String anchorHeadimage;
        private String anchorNickname;
        private String badge;
        /**
         * fans, monthrank and points default to 0 when unset, so 0 also stands for a missing
         * value.
         */
        private int fans;
        private boolean isTrueLove;
        private int monthrank;
        /**
         * Separate from UserDataBean.points; setting one never changes the other.
         */
        private int points;
        /**
         * Null until setUserData is called, and it is reached only through getData(), so both
         * links need null checks.
         */
        private UserDataBean userData;

        /**
         * Static nested; its nickname, headimage and points are independent of the anchor fields
         * on DataBean.
         */
        public static class UserDataBean {
            private int expire;
            private String headimage;
            private int loveLevel;
            private String nickname;
            private int points;

            public int getExpire() {
                return this.expire;
            }

            public String getHeadimage() {
                return this.headimage;
            }

            public int getLoveLevel() {
                return this.loveLevel;
            }

            public String getNickname() {
                return this.nickname;
            }

            public int getPoints() {
                return this.points;
            }

            public void setExpire(int expire) {
                this.expire = expire;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public void setLoveLevel(int loveLevel) {
                this.loveLevel = loveLevel;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPoints(int points) {
                this.points = points;
            }
        }

        public String getAnchorHeadimage() {
            return this.anchorHeadimage;
        }

        public String getAnchorNickname() {
            return this.anchorNickname;
        }

        public String getBadge() {
            return this.badge;
        }

        public int getFans() {
            return this.fans;
        }

        public int getMonthrank() {
            return this.monthrank;
        }

        public int getPoints() {
            return this.points;
        }

        public UserDataBean getUserData() {
            return this.userData;
        }

        /**
         * With setIsTrueLove, JavaBeans introspection sees a boolean property named isTrueLove,
         * the same as the field; a getter named isTrueLove() would expose it as trueLove instead.
         */
        public boolean isIsTrueLove() {
            return this.isTrueLove;
        }

        public void setAnchorHeadimage(String anchorHeadimage) {
            this.anchorHeadimage = anchorHeadimage;
        }

        public void setAnchorNickname(String anchorNickname) {
            this.anchorNickname = anchorNickname;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public void setIsTrueLove(boolean isTrueLove) {
            this.isTrueLove = isTrueLove;
        }

        public void setMonthrank(int monthrank) {
            this.monthrank = monthrank;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setUserData(UserDataBean userData) {
            this.userData = userData;
        }
    }

    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
