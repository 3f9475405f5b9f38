// Stand-in for Meizu push's registration status (push SDK, not reachable here).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private String pushId;

    public String getPushId() {
        return pushId;
    }
}
