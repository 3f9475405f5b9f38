/*
 * Describes one user as a data record of identity strings, integer flags and counts, badge strings
 * and a nested badge holder, wrapped by a BaseResultInfo subclass. The outer class only wraps that
 * record. DataBean and BadgeInfoBean are static nested classes, so they can be created without an
 * outer instance. None of the three classes is declared Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class FriendChatDetails extends BaseResultInfo {

    /**
     * Null until setData is called, so callers must check it before reading the record's fields.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Identity fields such as uid and accountid are strings here, while fid is an int, so
         * comparing them with numeric ids needs a conversion.
         */
        private String uid;
        private String accountid;
        private String nickname;
        private String portrait;
        private String vipid;
        private String area;
        private String wealth;
        private String sex;
        private int fid;
        /**
         * The is_ prefixed values are ints, not booleans, and no constants give meaning to
         * particular numbers, so callers compare against whatever values the producer sends.
         */
        private int is_friend;
        private int is_follow;
        /**
         * anchor and is_anchor are separate fields with separate accessors; setting one leaves the
         * other unchanged.
         */
        private int anchor;
        private int is_anchor;
        private int followNum;
        /**
         * Counts are int and default to 0, so a missing value and a real zero look the same.
         */
        private int fansNum;
        private int is_black;
        /**
         * wealth is a string while wealthlevel is an int; they are stored independently and
         * nothing keeps them in step.
         */
        private int wealthlevel;
        private String familyBadge;
        private int memberType;
        private String headframe;
        /**
         * isDestroy is an int like the other flags and defaults to 0 when never set.
         */
        private int isDestroy;
        /**
         * Null until set; even when present, its two lists may themselves be null.
         */
        private BadgeInfoBean badgeInfo;
        private String fbadge;
        private String remark_name;
        private String self_remark_name;

        /**
         * Every getter returns the stored field directly, so reference fields can be null and
         * lists are shared rather than copied.
         */
        public String getAccountid() {
            return accountid;
        }

        public int getAnchor() {
            return anchor;
        }

        public String getArea() {
            return area;
        }

        public BadgeInfoBean getBadgeInfo() {
            return badgeInfo;
        }

        public String getFamilyBadge() {
            return familyBadge;
        }

        public int getFansNum() {
            return fansNum;
        }

        public String getFbadge() {
            return fbadge;
        }

        public int getFid() {
            return fid;
        }

        public int getFollowNum() {
            return followNum;
        }

        public String getHeadframe() {
            return headframe;
        }

        public int getIsDestroy() {
            return isDestroy;
        }

        public int getIs_anchor() {
            return is_anchor;
        }

        public int getIs_black() {
            return is_black;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getMemberType() {
            return memberType;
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

        public String getSelf_remark_name() {
            return self_remark_name;
        }

        public String getSex() {
            return sex;
        }

        public String getUid() {
            return uid;
        }

        public String getVipid() {
            return vipid;
        }

        public String getWealth() {
            return wealth;
        }

        public int getWealthlevel() {
            return wealthlevel;
        }

        public void setAccountid(String accountid) {
            this.accountid = accountid;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setBadgeInfo(BadgeInfoBean badgeInfo) {
            this.badgeInfo = badgeInfo;
        }

        public void setFamilyBadge(String familyBadge) {
            this.familyBadge = familyBadge;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public void setFbadge(String fbadge) {
            this.fbadge = fbadge;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }

        public void setHeadframe(String headframe) {
            this.headframe = headframe;
        }

        public void setIsDestroy(int isDestroy) {
            this.isDestroy = isDestroy;
        }

        public void setIs_anchor(int is_anchor) {
            this.is_anchor = is_anchor;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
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

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVipid(String vipid) {
            this.vipid = vipid;
        }

        public void setWealth(String wealth) {
            this.wealth = wealth;
        }

        public void setWealthlevel(int wealthlevel) {
            this.wealthlevel = wealthlevel;
        }

        /**
         * Holds two lists whose element type is unknown; reads yield Object, so callers must cast
         * each element, and a wrong cast fails only at runtime with ClassCastException.
         */
        public static class BadgeInfoBean {
            private List<?> badge;
            private List<?> taskBadge;

            public List<?> getBadge() {
                return badge;
            }

            public List<?> getTaskBadge() {
                return taskBadge;
            }

            /**
             * Keeps the caller's list reference as given, so later changes to that list show
             * through getBadge.
             */
            public void setBadge(List<?> badge) {
                this.badge = badge;
            }

            public void setTaskBadge(List<?> taskBadge) {
                this.taskBadge = taskBadge;
            }
        }
    }
}
