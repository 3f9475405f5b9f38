/*
 * Wraps a PersonalInfoBean as data. The setter lets a caller replace the profile after the reply
 * is read.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * userPerson/index 的返回: data 为个人主页资料。
 */
public class PersonalInfoResult extends BaseResultInfo {
    private PersonalInfoBean data;

    public PersonalInfoBean getData() {
        return data;
    }

    public void setData(PersonalInfoBean data) {
        this.data = data;
    }
}
