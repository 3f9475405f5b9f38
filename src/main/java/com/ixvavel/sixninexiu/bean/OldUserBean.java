/*
 * Wraps a result whose data holds one UserInfoBean and a list of GiftInfoBean items, on top of
 * BaseResultInfo. The outer class and its static nested DataBean and UserInfoBean each implement
 * Serializable without declaring a serialVersionUID, so Java serialization derives each id from
 * the class shape and a member change alters it. Every getter returns the stored reference, and
 * anything never set stays null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class OldUserBean extends BaseResultInfo implements Serializable{


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        private UserInfoBean userInfo;
        private List<GiftInfoBean> giftInfo;

        public List<GiftInfoBean> getGiftInfo() {
            return giftInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setGiftInfo(List<GiftInfoBean> giftInfo) {
            this.giftInfo = giftInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public static class UserInfoBean implements Serializable{


            private String close_tip;
            /**
             * leave_days starts at 0 when never set, which cannot be told apart from an explicit
             * 0; level and status are kept as Strings.
             */
            private int leave_days;
            private String level;
            private String status;

            public String getClose_tip() {
                return close_tip;
            }

            public int getLeave_days() {
                return leave_days;
            }

            public String getLevel() {
                return level;
            }

            public String getStatus() {
                return status;
            }

            public void setClose_tip(String close_tip) {
                this.close_tip = close_tip;
            }

            public void setLeave_days(int leave_days) {
                this.leave_days = leave_days;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
