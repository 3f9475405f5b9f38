package com.ixvavel.sixninexiu.bean;

/**
 * A head frame's info: name, days of use and how it is obtained.
 */
public class HeadBoxBean {

    private String name;
    private int day;
    private String desc;

    public String getName() {
        return name;
    }

    public int getDay() {
        return day;
    }

    public String getDesc() {
        return desc;
    }
}
