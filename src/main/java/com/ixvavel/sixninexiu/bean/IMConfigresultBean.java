/*
 * Response envelope with a code, a message and a nested Config holding two settings:
 * friendRequestConfig as a String and StrangerChatConfig as an int.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or changing
 * fields then makes streams written earlier fail to deserialize.
 */
public class IMConfigresultBean implements Serializable {

    private Config data;

    private String message;

    private int code;



    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public static class Config implements Serializable
    {
        private String friendRequestConfig;

        /**
         * The field name starts with a capital letter. setStrangerChatConfig assigns it without
         * this because the lowercase parameter name does not shadow it.
         */
        private int StrangerChatConfig;

        public int getStrangerChatConfig() {
            return StrangerChatConfig;
        }

        public void setStrangerChatConfig(int strangerChatConfig) {
            StrangerChatConfig = strangerChatConfig;
        }

        public String getFriendRequestConfig() {
            return friendRequestConfig;
        }

        public void setFriendRequestConfig(String friendRequestConfig) {
            this.friendRequestConfig = friendRequestConfig;
        }
    }
}
