package com.ixvavel.sixninexiu.bean;

/**
 * Reply of user/getuserinfo: the user's current profile and token.
 */
public class UserInfoResult extends BaseResultInfo {

    private UserBase data;

    public UserBase getData() {
        return data;
    }

    public void setData(UserBase data) {
        this.data = data;
    }
}
