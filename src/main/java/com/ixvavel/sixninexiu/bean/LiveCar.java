/*
 * Holds a car entry (account id, car id, name, price, status) together with owner fields:
 * nickname, star, stealth card, uid and wealth. Every member is a plain accessor. The class is
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape.
 * Adding or removing a field changes that value, and copies serialized earlier then fail to load.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LiveCar implements Serializable{
    private String accountid;
    private int carId;
    private String carName;
    /**
     * A long, like wealth, so large amounts fit without int overflow.
     */
    private long carPrice;
    private int carStatus;
    private String nickname;
    private int star;
    private int stealthCard;
    /**
     * A long while accountid is a String. The two identifiers are stored separately and never
     * checked against each other.
     */
    private long uid;
    private long wealth;

    public String getAccountid() {
        return this.accountid;
    }

    public int getCarId() {
        return this.carId;
    }

    public String getCarName() {
        return this.carName;
    }

    public long getCarPrice() {
        return this.carPrice;
    }

    public int getCarStatus() {
        return this.carStatus;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getStar() {
        return this.star;
    }

    public int getStealthCard() {
        return this.stealthCard;
    }

    public long getUid() {
        return this.uid;
    }

    public long getWealth() {
        return this.wealth;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarPrice(long carPrice) {
        this.carPrice = carPrice;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }
}
