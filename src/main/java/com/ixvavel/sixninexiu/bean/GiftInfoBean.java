package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GiftInfoBean implements Serializable {

    private String name;
    private String unit;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
