/*
 * Holds a client user's profile, can save itself as JSON through PrefsManager, and can be passed
 * between Android components as a Parcelable. saveInSp serializes the whole object with Gson and
 * stores it under one fixed key. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.lzx.sdk.reader_business.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lzx.sdk.util.PrefsManager;

public class ClientUserInfo implements Parcelable {

    private String clientSignature;
    /**
     * Profile strings default to empty and gender to -1 when built from a signature, so they are
     * non-null unless a setter or a Parcel puts null in.
     */
    private String nickName = "";
    private String absoluteImageUrl = "";
    private Integer gender = -1;
    private String birthday = "";
    private String area = "";

    public ClientUserInfo(String clientSignature) {
        this.clientSignature = clientSignature;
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

    /**
     * Synchronized on this instance, so two saveInSp calls on the same object run one after the
     * other; it returns this so it can be chained after setters.
     */
    synchronized
    public ClientUserInfo saveInSp() {
        // Gson skips static fields by default, so CREATOR is not written into the JSON.
        String user = new Gson().toJson(this);
        PrefsManager.getInstance().putString("lzx.utils_key_userinfo", user);
        return this;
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
        return "ClientUserInfo{" +
                "clientSignature='" + clientSignature + '\'' +
                ", nickName='" + nickName + '\'' +
                ", absoluteImageUrl='" + absoluteImageUrl + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", area='" + area + '\'' +
                '}';
    }

    public static final Creator<ClientUserInfo> CREATOR = new Creator<ClientUserInfo>() {
        @Override
        public ClientUserInfo createFromParcel(Parcel in) {
            return new ClientUserInfo(in);
        }

        @Override
        public ClientUserInfo[] newArray(int size) {
            return new ClientUserInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientSignature);
        dest.writeString(this.nickName);
        dest.writeString(this.absoluteImageUrl);
        // gender is boxed and may be null, so a marker byte comes first: null writes 0 and nothing
        // else, while a value such as 2 writes 1 and then the int 2.
        if (this.gender == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gender);
        }
        dest.writeString(this.birthday);
        dest.writeString(this.area);
    }

    protected ClientUserInfo(Parcel in) {
        this.clientSignature = in.readString();
        this.nickName = in.readString();
        this.absoluteImageUrl = in.readString();
        // Reads the marker byte written by writeToParcel; 0 restores null, and any other value
        // means an int follows.
        if (in.readByte() == 0) {
            this.gender = null;
        } else {
            this.gender = in.readInt();
        }
        this.birthday = in.readString();
        this.area = in.readString();
    }
}
