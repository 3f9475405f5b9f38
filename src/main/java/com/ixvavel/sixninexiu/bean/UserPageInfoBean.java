/*
 * Wraps one response-style record made of an int code, a message and a nested UserBean holding a
 * user's profile values. UserBean in turn may carry a BadgeInfoBean with two string lists.
 * getData() returns null until setData is called, so callers need to check the code and the null
 * case before calling any getter on the result.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class UserPageInfoBean implements Serializable {
    /**
     * Pinned to 1L, so compatible edits to this outer class's own fields keep older serialized
     * forms readable. UserBean and BadgeInfoBean declare no such value, so their computed IDs
     * change with any structural edit.
     */
    private static final long serialVersionUID = 1L;
     private int code;
    private String message;
    /**
     * Stored as-is, and getData returns this same reference. Changes made through the returned
     * UserBean are therefore seen by everyone holding this wrapper.
     */
    private UserBean data;
    
    /**
     * UserBean is Serializable, so a UserPageInfoBean with a non-null data can be serialized.
     */
    public static class UserBean implements Serializable {
        
        private String uid;
        private String nickname;
        private String portrait;
        private int wealthlevel;
        /**
         * is_black, is_follow and is_friend are ints rather than booleans, so every read is a
         * numeric comparison and an unset value reads as 0.
         */
        private int is_black;
        private String sex;
        private int is_follow;
        private String area;
        private int is_friend;
        private int fansNum;
        private int followNum;
        private String accountid;
        /**
         * wealth and diffNextWealth are kept as Strings while wealthlevel is an int. Any
         * arithmetic on them needs parsing first, with null and non-digit text handled by the
         * caller.
         */
        private String wealth;
        /**
         * Starts at -1 for any instance created through the constructor, so an unassigned vipid
         * reads as -1 rather than 0 until setVipid runs. Java deserialization of a stream-written
         * instance restores the stored value instead.
         */
        private int vipid=-1;
        private String headframe;
        private int memberType;
        private String familyBadge;
        /**
         * Explicitly 0, which is the value an int field gets by default anyway, so this
         * initializer changes nothing at construction.
         */
        private int isDestroy=0;
        private String remark_name;
        private String fbadge;
        private String identity;
        private int fid;
        private String diffNextWealth;
        /**
         * Null unless setBadgeInfo is called, so a read such as getBadgeInfo().getBadge() must
         * null-check both the BadgeInfoBean and the list it returns.
         */
        private BadgeInfoBean badgeInfo;

        /**
         * Its two fields are typed by the List interface, so serializing this class succeeds only
         * when the stored list objects and their contents are serializable themselves; an
         * ArrayList of Strings qualifies.
         */
        public static class BadgeInfoBean implements Serializable {
            private List<String> badge;
            private List<String> taskBadge;

            public List<String> getBadge() {
                return badge;
            }

            public void setBadge(List<String> badge) {
                this.badge = badge;
            }

            public List<String> getTaskBadge() {
                return taskBadge;
            }

            public void setTaskBadge(List<String> taskBadge) {
                this.taskBadge = taskBadge;
            }
        }

        public String getAccountid() {
            return accountid;
        }

        public String getArea() {
            return area;
        }

        public BadgeInfoBean getBadgeInfo() {
            return badgeInfo;
        }

        public String getDiffNextWealth() {
            return diffNextWealth;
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

        public String getIdentity() {
            return identity;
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

        public String getSex() {
            return sex;
        }

        public String getUid() {
            return uid;
        }

        public int getVipid() {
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

        public void setDiffNextWealth(String diffNextWealth) {
            this.diffNextWealth = diffNextWealth;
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

        public void setIdentity(String identity) {
            this.identity = identity;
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

        public void setVipid(int vipid) {
            this.vipid = vipid;
        }

        public void setWealth(String wealth) {
            this.wealth = wealth;
        }

        public void setWealthlevel(int wealthlevel) {
            this.wealthlevel = wealthlevel;
        }
    }
    
    
    
    
    public int getCode() {
        return code;
    }

    public UserBean getData() {
        return data;
    }
    
    public String getMessage() {
        return message;
    }

    /**
     * code and message are stored without checks, and nothing in the class ties a given code to
     * whether data is present.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
