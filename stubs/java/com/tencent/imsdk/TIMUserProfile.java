// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): a user's profile.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final String allowType;

    public TIMUserProfile(String identifier, String nickName, String faceUrl, String allowType) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.allowType = allowType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAllowType() {
        return allowType;
    }
}
