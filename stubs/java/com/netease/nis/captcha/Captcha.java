// Stand-in for NetEase Yidun's captcha SDK (the old Captcha API is not on Maven Central): no verification service here.
package com.netease.nis.captcha;

public class Captcha {

    /** Without the SDK no captcha id or listener can be in place, so the parameters never check out. */
    public boolean checkParams() {
        return false;
    }

    /** Would show the verification dialog; there is none. */
    public void Validate() {
    }
}
