/*
 * Reply whose added field is a single UserBase as data, next to the inherited reply fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MBUserInfo extends BaseResultInfo {

    private UserBase data;

    public UserBase getData() {
        return data;
    }

    public void setData(UserBase data) {
        this.data = data;
    }

}
