/*
 * Groups MyProps records into four lists kept side by side; each getter returns the stored list
 * itself, not a copy, and a list that was never set stays null rather than empty.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape and any
 * member change alters it.
 */
public class MyPropsResultInfo implements Serializable{
	private List<MyProps> carlist;
    private List<MyProps> giftlist;
    private List<MyProps> mycards;
    private List<MyProps> viplist;

    public List<MyProps> getCarlist() {
        return carlist;
    }

    public List<MyProps> getGiftlist() {
        return giftlist;
    }

    public List<MyProps> getMycards() {
        return mycards;
    }

    public List<MyProps> getViplist() {
        return viplist;
    }

    public void setCarlist(List<MyProps> carlist) {
        this.carlist = carlist;
    }

    public void setGiftlist(List<MyProps> giftlist) {
        this.giftlist = giftlist;
    }

    public void setMycards(List<MyProps> mycards) {
        this.mycards = mycards;
    }

    public void setViplist(List<MyProps> viplist) {
        this.viplist = viplist;
    }

}
