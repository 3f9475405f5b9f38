/*
 * The class refers to itself through data, an ArrayList of PKAddBlackListItemBean, so one instance
 * can hold a code and message together with a list of further instances that each carry uid, rid,
 * headimage, nickname and identity. All values pass through getters and setters unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class PKAddBlackListItemBean {
    private int code;
    private String message;
    private int identity;
    /**
     * uid and rid are Strings here, while PKAnchorInfo and PKAnchorResult keep them as long, so
     * values moving between these beans need conversion.
     */
    private String uid;
    private String rid;
    private String headimage;
    private String nickname;
    /**
     * data is typed as ArrayList, not List, so setData accepts only an ArrayList or a subclass of
     * it.
     */
    private ArrayList<PKAddBlackListItemBean> data;

    public int getCode() {
        return code;
    }

    public ArrayList<PKAddBlackListItemBean> getData() {
        return data;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getIdentity() {
        return identity;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ArrayList<PKAddBlackListItemBean> data) {
        this.data = data;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
