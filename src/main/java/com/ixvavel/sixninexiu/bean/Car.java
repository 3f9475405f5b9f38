/*
 * Stores one car as an id, a name, two prices held as longs (price and year_price), an image URL
 * and an int type. Each field has a plain getter and setter, and no value is checked or derived
 * from another.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Car implements Serializable {

    private int id;
    private String name;
    /**
     * Both prices are longs rather than ints, so an amount past 2,147,483,647 such as
     * 3,000,000,000 fits without overflow; an unset price reads as 0.
     */
    private long price;
    private long year_price;
    private String imgurl;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getYear_price() {
        return year_price;
    }

    public void setYear_price(long year_price) {
        this.year_price = year_price;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
