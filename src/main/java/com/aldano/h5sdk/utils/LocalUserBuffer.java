package com.aldano.h5sdk.utils;

import com.aldano.h5sdk.model.AldaNoUserModel;

/** The game user of this run, set by the pages. */
public class LocalUserBuffer {
    private static final LocalUserBuffer instance = new LocalUserBuffer();
    private AldaNoUserModel userInfo;

    public static LocalUserBuffer getInstance() {
        return instance;
    }

    public AldaNoUserModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AldaNoUserModel userInfo) {
        this.userInfo = userInfo;
    }
}
