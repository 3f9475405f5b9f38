/*
 * Top-level family detail response: an int status code plus a FamilyDetailData payload, which
 * stays null when no data was set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 族详情接口实体类
 */
public class FamilyDetailResulyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private FamilyDetailData data;
    public int getCode() {
        return code;
    }
    public FamilyDetailData getData() {
        return data;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setData(FamilyDetailData data) {
        this.data = data;
    }
    

}
