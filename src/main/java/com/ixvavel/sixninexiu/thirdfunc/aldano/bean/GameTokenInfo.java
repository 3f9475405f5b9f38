/*
 * Serializable holder for a third-party token and user id, filled and read through plain setters
 * and getters that do no checks.
 */
package com.ixvavel.sixninexiu.thirdfunc.aldano.bean;

import java.io.Serializable;

public class GameTokenInfo implements Serializable {

    private String thirdToken   ;//第三方 token
    private String thirdUid   ;//第三方uid

    public String getThirdToken() {
        return thirdToken;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }
}
