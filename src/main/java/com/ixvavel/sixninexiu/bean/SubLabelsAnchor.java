/*
 * Serializable label made of an image, a name and a color, all kept as strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SubLabelsAnchor implements Serializable{
    private String tagImg;
    private String name;
    private String color;

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an unset name prints as name='null'. color is
        // printed exactly as stored.
        return "SubLabelsAnchor{" +
                "tagImg='" + tagImg + '\'' +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
