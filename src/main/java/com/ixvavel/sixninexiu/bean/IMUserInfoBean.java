/*
 * Holds a reply made of an int code, a message and one nested user record. Every member is a plain
 * getter or setter with no checks, except one helper on the nested record that tests the remark
 * name. Both the outer class and DataBean implement Serializable, so a whole reply can be
 * serialized as one object graph. That works only while every field type stays serializable.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class IMUserInfoBean implements Serializable {

    /**
     * code : 0
     * message : 进入会话
     */

    private int code;
    private String message;
    /**
     * Stays null until setData is called, so callers must check it before reading the user record.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance. The three
     * relationship flags are stored as ints, not booleans, so any integer the payload carries is
     * kept unchanged and callers decide what counts as set.
     */
    public static class DataBean implements Serializable {

        private String uid;
        private String nickname;
        private String portrait;
        private int is_friend;
        private int is_anchor;
        private int is_black;
        private String remark_name;       //备注名

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getIs_anchor() {
            return is_anchor;
        }

        public int getIs_black() {
            return is_black;
        }

        public String getRemark_name() {
            return remark_name;
        }

        /**
         * Returns true for both null and "", because TextUtils.isEmpty checks both. This lets a
         * caller test the remark without writing its own null check.
         */
        public boolean isRemarkNameEmpty(){
            return TextUtils.isEmpty(remark_name);
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public void setIs_anchor(int is_anchor) {
            this.is_anchor = is_anchor;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }
    }
}
