package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PersonalInfoResult extends BaseResultInfo {

    private PersonalInfoBean data;

    public PersonalInfoBean getData() {
        return data;
    }

    public void setData(PersonalInfoBean data) {
        this.data = data;
    }

}
