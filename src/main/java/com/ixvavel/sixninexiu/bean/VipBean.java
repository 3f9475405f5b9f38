/*
 * One VIP kind: its name, its type and a list of Vip rows, each holding month and price strings.
 * All fields are mutable and are stored as given.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipBean implements Serializable {

    private String vipName;
    private String vipType;
    private ArrayList<Vip> vipData;

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public ArrayList<Vip> getVipData() {
        return vipData;
    }

    public void setVipData(ArrayList<Vip> vipData) {
        this.vipData = vipData;
    }

    /**
     * Vip is an inner, non-static class, so each instance holds a reference to a VipBean and
     * cannot exist without one. Code that builds rows directly must call outer.new Vip().
     */
    public class Vip implements Serializable {

        private String month;
        /**
         * price is a String, so sorting or adding prices needs parsing first.
         */
        private String price;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }

}
