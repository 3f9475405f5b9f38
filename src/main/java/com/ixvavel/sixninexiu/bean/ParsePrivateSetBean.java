/*
 * One settings option with a position, option code, option label, title and value; option is text
 * while index and value are ints, and the sample values in the comment are examples only, not
 * defaults.
 */
package com.ixvavel.sixninexiu.bean;

public class ParsePrivateSetBean {
    /**
     * index : 0
     * option : 1
     * optioname : 启用
     * title : 原图
     * value : 240
     */

    private int index;
    private String option;
    private String optioname;
    private String title;
    /**
     * Any int is accepted; this class applies no range or unit.
     */
    private int value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptioname() {
        return optioname;
    }

    public void setOptioname(String optioname) {
        this.optioname = optioname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
