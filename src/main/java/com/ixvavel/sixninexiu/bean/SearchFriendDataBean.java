/*
 * Carries the result of a friend search as a list of DataBean entries inside a BaseResultInfo
 * subclass. Each entry holds one user's uid, nickname and remark name, a portrait, a group name,
 * relationship flags and a wealth level. Both types are Serializable, so a whole result can go
 * through Java serialization as long as the List implementation set here is serializable too.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFriendDataBean extends BaseResultInfo implements Serializable {

    /**
     * Null until setData is called; a null list and an empty list are different states, and
     * callers must handle both.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declares no serialVersionUID, so Java derives one from the class structure, and adding or
     * removing fields changes it.
     */
    public static class DataBean implements Serializable {
        private String groupName;
        /**
         * is_anchor, is_black and is_friend are int flags, not booleans, and read 0 when unset.
         */
        private int is_anchor;
        private int is_black;
        private int is_friend;
        private int label;
        private String nickname;
        private String portrait;
        /**
         * Kept beside nickname, and nothing here picks which of the two to display.
         */
        private String remark_name;
        /**
         * uid is a String here, not an int as in S8PKCareerBean.UserDataBean.
         */
        private String uid;
        /**
         * An int level that reads 0 when unset.
         */
        private int wealthlevel;

        public String getGroupName() {
            return groupName;
        }

        public int getIs_anchor() {
            return is_anchor;
        }

        public int getIs_black() {
            return is_black;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getLabel() {
            return label;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public String getUid() {
            return uid;
        }

        public int getWealthlevel() {
            return wealthlevel;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIs_anchor(int is_anchor) {
            this.is_anchor = is_anchor;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public void setLabel(int label) {
            this.label = label;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setWealthlevel(int wealthlevel) {
            this.wealthlevel = wealthlevel;
        }
    }
}
