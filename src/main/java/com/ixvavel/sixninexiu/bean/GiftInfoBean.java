package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

<<<<<<< HEAD
public class GiftInfoBean implements Serializable {

=======
/**
 * 回归礼包里的一项礼物: 名称、单位 (如 "x3"、"7天") 与图片。
 */
public class GiftInfoBean implements Serializable {
>>>>>>> main
    private String name;
    private String unit;
    private String img;

    public String getName() {
        return name;
    }

<<<<<<< HEAD
    public void setName(String name) {
        this.name = name;
    }

=======
>>>>>>> main
    public String getUnit() {
        return unit;
    }

<<<<<<< HEAD
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

=======
    public String getImg() {
        return img;
    }
>>>>>>> main
}
