/*
 * Describes one card by an integer type, an integer time and a list of users. Each user carries a
 * head image, a nickname, a long price and an integer uid. Every accessor reads or writes one
 * field, with no validation or derived values.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class S8PKCardBean {

    private int cardtype;
    private int time;
    /**
     * Null until set. An empty JSON array would instead yield an empty list, so callers should
     * handle both cases.
     */
    private List<UserListBean> userList;

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * Static, so list elements can be built without an enclosing S8PKCardBean.
     */
    public static class UserListBean {

        private String headimg;
        private String nickname;
        /**
         * A long, matching the price in S8PKAwardBean.AwardBean, so large totals do not overflow
         * an int.
         */
        private long price;
        private int uid;

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
