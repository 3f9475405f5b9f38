/*
 * One type can act as the response envelope (code, message, data), as the payload (list) and as a
 * tab item (des, remind, name, imgUrl, id). A tab's name is therefore reached as
 * getData().getList().get(i).getName(). Fields not used at a given level stay null or 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class StartPlayTabBean {

    private String des;
    private String remind;
    private String name;
    private String imgUrl;
    private int id;
    /**
     * Holds instances of this same class, so how deep the nesting goes is set by the data, not by
     * the type.
     */
    private ArrayList<StartPlayTabBean> list;

    private String message;
    private int code;
    /**
     * A nested instance of this class, which lets one envelope carry the list without a separate
     * payload type.
     */
    private StartPlayTabBean data;


    public int getCode() {
        return code;
    }

    public StartPlayTabBean getData() {
        return data;
    }

    public String getDes() {
        return des;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<StartPlayTabBean> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getRemind() {
        return remind;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(StartPlayTabBean data) {
        this.data = data;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setList(ArrayList<StartPlayTabBean> list) {
        this.list = list;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
