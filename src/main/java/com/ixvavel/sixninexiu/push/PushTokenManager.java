package com.ixvavel.sixninexiu.push;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

/**
 * Keeps the push token the vendor push service handed out and uploads it for the logged-in user.
 */
public class PushTokenManager {

    private static PushTokenManager instance;
    private String token;

    public static synchronized PushTokenManager getInstance() {
        if (instance == null) {
            instance = new PushTokenManager();
        }
        return instance;
    }

    public void saveToken(String token) {
        this.token = token;
    }

    public void setRegId(String regId) {
        this.token = regId;
    }

    public String getToken() {
        return token;
    }

    /** Uploads the client id once a user is logged in. */
    public void uploadToken() {
        if (NineShowApplication.currentUser != null) {
            ApiRequestHelper.getInstance().uploadClientId();
        }
    }
}
