/*
 * A serializable item with three strings (name, unit and img) exposed through getters only; unit
 * is kept as given and is never parsed into a number here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 回归礼包里的一项礼物: 名称、单位 (如 "x3"、"7天") 与图片。
 */
public class GiftInfoBean implements Serializable {
    private String name;
    private String unit;
    private String img;

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getImg() {
        return img;
    }
}
