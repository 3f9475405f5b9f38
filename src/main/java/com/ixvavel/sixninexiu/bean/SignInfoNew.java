package com.ixvavel.sixninexiu.bean;

/**
 * Reply of v2/sign/getSignInfo: the user's sign-in calendar (data, public as its readers use it).
 */
public class SignInfoNew extends BaseResultInfo {

    public SignDataNew data;

    public SignDataNew getData() {
        return data;
    }

    public void setData(SignDataNew data) {
        this.data = data;
    }
}
