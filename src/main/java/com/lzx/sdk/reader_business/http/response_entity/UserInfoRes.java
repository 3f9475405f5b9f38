/*
 * Reply whose data is one UserInfo object, added to the common ResponseFormat fields. data stays
 * null until it is set.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.http.contact.ResponseFormat;
import com.lzx.sdk.reader_business.entity.UserInfo;

/** The reader user's profile and balance. */
public class UserInfoRes extends com.lzx.sdk.reader_business.http.contact.ResponseFormat {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
