/*
 * Extends BaseResultInfo with a UserInfoBean and a list of GiftInfoBean entries, each a flat
 * holder with direct accessors. The toString methods build text by concatenation. The outer one
 * reaches each nested toString through string conversion, so the whole result prints as one line.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ReturnRewardGiftResult extends BaseResultInfo {

    private UserInfoBean userInfo;

    public List<GiftInfoBean> getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(List<GiftInfoBean> giftInfo) {
        this.giftInfo = giftInfo;
    }

    private List<GiftInfoBean> giftInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Concatenation turns a null userInfo or giftInfo into the text null instead of throwing.
        // A list prints each element through its own toString, for example [GiftInfoBean{name='a',
        // id=1, num=2, type='b'}].
        return "ReturnRewardGiftResult{" +
                "userInfo=" + userInfo +
                ", giftInfo=" + giftInfo +
                '}';
    }

    public static class UserInfoBean {

        public String getClose_tip() {
            return close_tip;
        }

        public void setClose_tip(String close_tip) {
            this.close_tip = close_tip;
        }

        public int getLeave_days() {
            return leave_days;
        }

        public void setLeave_days(int leave_days) {
            this.leave_days = leave_days;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String close_tip;
        /**
         * leave_days is an int while level and status are strings. Nothing converts between them.
         */
        private int leave_days;
        private String level;
        private String status;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and ints are not, so a null close_tip
            // prints as close_tip='null'.
            return "UserInfoBean{" +
                    "close_tip='" + close_tip + '\'' +
                    ", leave_days=" + leave_days +
                    ", level='" + level + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    public static class GiftInfoBean {

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String name;
        /**
         * id and num are ints that read as 0 when never set, which is indistinguishable from a
         * real 0.
         */
        private int id;
        private int num;
        private String type;

        @Override
        public String toString() {
            return "GiftInfoBean{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", num=" + num +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
