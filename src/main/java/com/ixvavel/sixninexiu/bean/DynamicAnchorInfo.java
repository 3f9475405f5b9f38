/*
 * Wraps one AnchorInfo in data together with an int code, a message string and two further ints,
 * grade and dan, as a serializable bean with plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicAnchorInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int grade;
    private int code;
    private String message;
    /**
     * Null until setData is called; serializing this object also needs AnchorInfo to be
     * serializable.
     */
    private AnchorInfo data;
    private int dan;

    public int getCode() {
        return code;
    }

    public int getDan() {
        return dan;
    }

    public AnchorInfo getData() {
        return data;
    }

    public int getGrade() {
        return grade;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    public void setData(AnchorInfo data) {
        this.data = data;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
