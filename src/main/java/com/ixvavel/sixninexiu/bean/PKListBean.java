/*
 * Models a PK list response: an int code and String message beside a data object carrying two
 * lists, pklist and anchorPk. The two element classes share almost the same fields and differ in
 * two points: PklistBean has is_accept and stores applyuid as int, while AnchorPkBean has no
 * is_accept and stores applyuid as String. Every class is a plain holder; getters return the
 * stored value or reference and setters overwrite it, with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * The sample values in the comment below show the shape of a response, not defaults; a new
 * instance has code 0 and null message and data.
 */
public class PKListBean {


    /**
     * code : 200
     * message : success
     */

    private int code;
    /**
     * Null until setData runs, so callers must check it before reading either list.
     */
    private DataBean data;
    private String message;

    /**
     * Plain read of code; no value is treated as success or failure by this class.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the reference itself; a caller changing the returned DataBean changes this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created without an enclosing PKListBean instance.
     */
    public static class DataBean {
        /**
         * Either list may be null or empty; nothing here replaces null with an empty list.
         */
        private List<PklistBean> pklist;
        private List<AnchorPkBean> anchorPk;

        /**
         * Returns the stored list, not a copy.
         */
        public List<PklistBean> getPklist() {
            return pklist;
        }

        public void setPklist(List<PklistBean> pklist) {
            this.pklist = pklist;
        }

        public List<AnchorPkBean> getAnchorPk() {
            return anchorPk;
        }

        public void setAnchorPk(List<AnchorPkBean> anchorPk) {
            this.anchorPk = anchorPk;
        }

        /**
         * Sample values in the comment below are illustrative; srcnickname is a field here but
         * absent from that sample.
         */
        public static class PklistBean {
            /**
             * applytime : 12
             * applyuid : 1
             * duration : 1
             * gepktype : 1
             * handler : 1
             * is_accept : 1
             * level : 11
             * pkid : 1
             * pktime : 12
             * pkuids : 1
             * state : 1
             * type : 1
             */

            private int applytime;
            /**
             * An int here but a String in AnchorPkBean, so code shared between the two lists has
             * to convert one of them.
             */
            private int applyuid;
            private int duration;
            private int gepktype;
            private int handler;
            /**
             * Exists only in this class; AnchorPkBean has no counterpart.
             */
            private int is_accept;
            private int level;
            /**
             * pkid is text in both element classes, so ids are matched by String equality.
             */
            private String pkid;
            /**
             * Text, although the sample shows a number; numeric use requires parsing.
             */
            private String pktime;
            /**
             * A single String rather than a list, so any splitting into separate ids is left to
             * the caller.
             */
            private String pkuids;
            private String srcnickname;
            /**
             * state and type are ints here and in AnchorPkBean, so these two can be compared the
             * same way for both lists.
             */
            private int state;
            private int type;

            public int getApplytime() {
                return applytime;
            }

            public void setApplytime(int applytime) {
                this.applytime = applytime;
            }

            public int getApplyuid() {
                return applyuid;
            }

            public void setApplyuid(int applyuid) {
                this.applyuid = applyuid;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getGepktype() {
                return gepktype;
            }

            public void setGepktype(int gepktype) {
                this.gepktype = gepktype;
            }

            public int getHandler() {
                return handler;
            }

            public void setHandler(int handler) {
                this.handler = handler;
            }

            public int getIs_accept() {
                return is_accept;
            }

            public void setIs_accept(int is_accept) {
                this.is_accept = is_accept;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getPkid() {
                return pkid;
            }

            public void setPkid(String pkid) {
                this.pkid = pkid;
            }

            public String getPktime() {
                return pktime;
            }

            public void setPktime(String pktime) {
                this.pktime = pktime;
            }

            public String getPkuids() {
                return pkuids;
            }

            public void setPkuids(String pkuids) {
                this.pkuids = pkuids;
            }

            public String getSrcnickname() {
                return srcnickname;
            }

            public void setSrcnickname(String srcnickname) {
                this.srcnickname = srcnickname;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getType() {
                return type;
            }

            /**
             * Accepts any int; no range is checked.
             */
            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Mirrors PklistBean without is_accept; its sample comment also omits applyuid, pkuids and
         * srcnickname even though they are fields.
         */
        public static class AnchorPkBean {
            /**
             * applytime : 1525756176
             * duration : 1
             * gepktype : 12
             * handler : 1
             * level : 12
             * pkid : 1
             * pktime : 12
             * state : 1
             * type : 1
             */

            private int applytime;
            /**
             * String here, unlike the int applyuid in PklistBean.
             */
            private String applyuid;
            private int duration;
            private int gepktype;
            private int handler;
            private int level;
            private String pkid;
            private String pktime;
            private String pkuids;
            private String srcnickname;
            private int state;
            private int type;

            public int getApplytime() {
                return applytime;
            }

            public void setApplytime(int applytime) {
                this.applytime = applytime;
            }

            public String getApplyuid() {
                return applyuid;
            }

            public void setApplyuid(String applyuid) {
                this.applyuid = applyuid;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getGepktype() {
                return gepktype;
            }

            public void setGepktype(int gepktype) {
                this.gepktype = gepktype;
            }

            public int getHandler() {
                return handler;
            }

            public void setHandler(int handler) {
                this.handler = handler;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getPkid() {
                return pkid;
            }

            public void setPkid(String pkid) {
                this.pkid = pkid;
            }

            public String getPktime() {
                return pktime;
            }

            public void setPktime(String pktime) {
                this.pktime = pktime;
            }

            public String getPkuids() {
                return pkuids;
            }

            public void setPkuids(String pkuids) {
                this.pkuids = pkuids;
            }

            public String getSrcnickname() {
                return srcnickname;
            }

            public void setSrcnickname(String srcnickname) {
                this.srcnickname = srcnickname;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
