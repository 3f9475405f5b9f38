/*
 * Models a result that extends BaseResultInfo and carries a DataBean whose list holds ListBean
 * entries, each with a nickname, images, a badge title, a level, points, expiry values and status
 * flags. Callers read it as getData().getList() and then each entry's getters, and any link in
 * that chain is null if its setter never ran. The classes only store and return values, with no
 * checks or derived fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class TrueLoveAnchor extends BaseResultInfo implements Serializable {
    /**
     * The int literal 1 is widened to long; keeping it fixed keeps previously serialized instances
     * readable.
     */
    private static final long serialVersionUID = 1;
    /**
     * Null until setData is called, so getData().getList() throws NullPointerException on an
     * unfilled result.
     */
    private DataBean data;

    /**
     * Static nested, so it is built without an outer instance; its only content is the list.
     */
    public static class DataBean {
        private List<ListBean> list;

        /**
         * One list element; every field defaults to 0 or null until its setter runs.
         */
        public static class ListBean {
            private String badgeTitle;
            private int expire;
            private String headframe;
            private String headimage;
            /**
             * The is_ fields are ints, not booleans, so any int that is set is kept and callers
             * decide which values count as true.
             */
            private int is_expire;
            private int is_fast_expiration;
            private int is_rep;
            private int loveLevel;
            private String nickname;
            private int points;
            /**
             * Kept as text while uid is an int; this class does not relate the two.
             */
            private String rid;
            private int status;
            private int uid;

            public String getBadgeTitle() {
                return this.badgeTitle;
            }

            public int getExpire() {
                return this.expire;
            }

            public String getHeadframe() {
                return this.headframe;
            }

            public String getHeadimage() {
                return this.headimage;
            }

            public int getIs_expire() {
                return this.is_expire;
            }

            public int getIs_fast_expiration() {
                return this.is_fast_expiration;
            }

            public int getIs_rep() {
                return this.is_rep;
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

            public String getRid() {
                return this.rid;
            }

            public int getStatus() {
                return this.status;
            }

            public int getUid() {
                return this.uid;
            }

            public void setBadgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
            }

            public void setExpire(int expire) {
                this.expire = expire;
            }

            public void setHeadframe(String headframe) {
                this.headframe = headframe;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public void setIs_expire(int is_expire) {
                this.is_expire = is_expire;
            }

            public void setIs_fast_expiration(int is_fast_expiration) {
                this.is_fast_expiration = is_fast_expiration;
            }

            public void setIs_rep(int is_rep) {
                this.is_rep = is_rep;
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

            public void setRid(String rid) {
                this.rid = rid;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }

        /**
         * Returns the stored list reference, so edits made through it change this DataBean.
         */
        public List<ListBean> getList() {
            return this.list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
