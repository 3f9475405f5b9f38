/*
 * Holds a response made of a code, a message and a list of guard entries, where each DataBean
 * entry carries display fields for one user. Every member is a plain accessor with no checks, and
 * unset fields stay 0 or null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyGuardInfo implements Serializable {

    private int code;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so entries can be created without an enclosing MyGuardInfo instance.
     */
    public static class DataBean {

        /**
         * Stored as an int, which caps it at 2147483647.
         */
        private int endtime;
        private String fbadge;
        private String gid;
        private String headimage;
        private int level;
        private String nickname;
        private int online;
        private String url;
        /**
         * Held as text while wealthlevel is an int, so numeric use needs parsing, for example
         * Long.parseLong, which throws on non-numeric text.
         */
        private String wealth;
        private int wealthlevel;
        /**
         * An int here, whereas MicBean keeps uid as a String, so matching entries across the two
         * needs a conversion.
         */
        private int uid;
        private int stealthCard;  //隐身卡是否生效(0：不生效  1：生效)

        public int getEndtime() {
            return endtime;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        public String getFbadge() {
            return fbadge;
        }

        public void setFbadge(String fbadge) {
            this.fbadge = fbadge;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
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

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWealth() {
            return wealth;
        }

        public void setWealth(String wealth) {
            this.wealth = wealth;
        }

        public int getWealthlevel() {
            return wealthlevel;
        }

        public void setWealthlevel(int wealthlevel) {
            this.wealthlevel = wealthlevel;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * The field note names only 0 and 1, and nothing here rejects other values.
         */
        public int getStealthCard() {
            return stealthCard;
        }

        public void setStealthCard(int stealthCard) {
            this.stealthCard = stealthCard;
        }
    }
}
