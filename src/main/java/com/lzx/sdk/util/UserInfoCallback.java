/*
 * Result callback for UserInfoManager.fetchUserInfo: failed with a message, or success with the
 * user info.
 */
package com.lzx.sdk.util;

import com.lzx.sdk.reader_business.entity.UserInfo;

public interface UserInfoCallback {
    void failed(String msg);
    void success(UserInfo userInfo);
}
