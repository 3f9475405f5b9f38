/*
 * Holds one user record: identity strings, integer flags and counts, badge strings, a send_time
 * and status pair, a list of addwords strings and a nested badge holder, wrapped by a
 * BaseResultInfo subclass. Its fields overlap with the DataBean in FriendChatDetails but some
 * types differ; fid and memberType are strings here. DataBean and BadgeInfoBean are static nested
 * and not Serializable, and data stays null until setData runs.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class FriendNewDetails extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String uid;
        private String accountid;
        private String nickname;
        private String portrait;
        private String vipid;
        private String area;
        private String wealth;
        private String sex;
        /**
         * fid is a String here, while FriendChatDetails keeps fid as an int, so code moving values
         * between the two must convert, and a non-numeric string would make Integer.parseInt
         * throw.
         */
        private String fid;
        /**
         * send_time is stored as an int, so no value above 2147483647 can be held.
         */
        private int send_time;
        /**
         * status has no named constants here; its meaning comes only from the values the producer
         * sends.
         */
        private int status;
        /**
         * Unlike the chat details record, there is no separate anchor field: getAnchor and
         * setAnchor read and write is_anchor, and no getIs_anchor exists.
         */
        private int is_anchor;
        private int is_follow;
        private int fansNum;
        private int followNum;
        private int is_black;
        private int is_friend;
        private int wealthlevel;
        private String familyBadge;
        /**
         * memberType is a String here, not an int, so checks against it must be string
         * comparisons.
         */
        private String memberType;
        private String headframe;
        private BadgeInfoBean badgeInfo;
        private String fbadge;
        private String remark_name;
        /**
         * May be null or empty; entries are plain strings kept in list order.
         */
        private List<String> addwords;
        /**
         * isDestroy defaults to 0 when never set; as with the other int flags, an unset value
         * reads the same as 0.
         */
        private int isDestroy;

        /**
         * Getters return the stored references directly, so callers share the list and badge
         * objects instead of receiving copies.
         */
        public String getAccountid() {
            return accountid;
        }

        public List<String> getAddwords() {
            return addwords;
        }

        /**
         * The accessor name differs from its field, so renaming is_anchor must keep this getter
         * pointing at it.
         */
        public int getAnchor() {
            return is_anchor;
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

        public String getFid() {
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

        public int getIs_black() {
            return is_black;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public String getMemberType() {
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

        public int getSend_time() {
            return send_time;
        }

        public String getSex() {
            return sex;
        }

        public int getStatus() {
            return status;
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

        public void setAddwords(List<String> addwords) {
            this.addwords = addwords;
        }

        /**
         * Writes is_anchor; the parameter has the field's name, so this. is needed to reach the
         * field.
         */
        public void setAnchor(int is_anchor) {
            this.is_anchor = is_anchor;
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

        public void setFid(String fid) {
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

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public void setMemberType(String memberType) {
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

        public void setSend_time(int send_time) {
            this.send_time = send_time;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setStatus(int status) {
            this.status = status;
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
         * Same shape as the badge holder in FriendChatDetails but a separate class, so an instance
         * of one cannot be assigned to the other.
         */
        public static class BadgeInfoBean {
            private List<?> badge;
            private List<?> taskBadge;

            /**
             * Elements have unknown type; callers cast on read, and a wrong guess fails with
             * ClassCastException at runtime.
             */
            public List<?> getBadge() {
                return badge;
            }

            public List<?> getTaskBadge() {
                return taskBadge;
            }

            public void setBadge(List<?> badge) {
                this.badge = badge;
            }

            public void setTaskBadge(List<?> taskBadge) {
                this.taskBadge = taskBadge;
            }
        }
    }
}
