/*
 * Holds the credentials and channel of the game user a page signs in with. The class has only
 * getters and none of its methods writes the seven fields. With a default Gson, the field names
 * are the JSON keys that getLoginInfo emits.
 */
package com.aldano.h5sdk.model;

/** The game user a page hands over with setUserInfo. */
public class AldaNoUserModel {
    private String uid;
    private String token;
    private String tokentime;
    private String pubkey;
    private String seckey;
    private String channel;
    private String subchannel;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getTokentime() {
        return tokentime;
    }

    public String getPubkey() {
        return pubkey;
    }

    public String getSeckey() {
        return seckey;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubchannel() {
        return subchannel;
    }
}
