/*
 * Request body holding a user's profile for registration. Its six fields are filled either one at
 * a time through the setters or all at once by covertClientUserInfo from a ClientUserInfo, and are
 * read back through the getters. toString prints every field.
 */
package com.lzx.sdk.reader_business.http.request_entity;

import com.lzx.sdk.reader_business.entity.ClientUserInfo;

public class UserInfoRegisterReq {

    private String clientSignature;
    private String nickName;//用户昵称
    private String absoluteImageUrl;//用户头像图片绝对路径
    private Integer gender;//用户性别
    private String birthday;//用户出生年月日
    private String area;//地区

    /**
     * Copies all six values from client and overwrites anything set earlier, including with null
     * wherever client holds null. A null client throws NullPointerException at the first getter
     * call.
     */
    public void covertClientUserInfo(ClientUserInfo client){
        clientSignature = client.getClientSignature();
        absoluteImageUrl = client.getAbsoluteImageUrl();
        area = client.getArea();
        birthday = client.getBirthday();
        gender = client.getGender();
        nickName = client.getNickName();
    }

    public String getAbsoluteImageUrl() {
        return absoluteImageUrl;
    }

    public String getArea() {
        return area;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClientSignature() {
        return clientSignature;
    }

    public Integer getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAbsoluteImageUrl(String absoluteImageUrl) {
        this.absoluteImageUrl = absoluteImageUrl;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClientSignature(String clientSignature) {
        this.clientSignature = clientSignature;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // The string fields are printed inside single quotes, while gender is printed bare, so an
        // unset gender shows as gender=null.
        return "UserInfoRegisterReq{" + "clientSignature='" + clientSignature + '\'' + ", nickName='" + nickName + '\'' + ", absoluteImageUrl='" + absoluteImageUrl + '\'' + ", gender=" + gender + ", birthday='" + birthday + '\'' + ", area='" + area + '\'' + '}';
    }
}
